/*
 * Shows one comment as a card: the constructors inflate the layout and look up its child views,
 * and setData then fills in the author, rating, text, date, avatar and like and reply counts from
 * one ParamMap. setData also binds a nested reply list and a horizontal strip of pictures. Call
 * setContainers before setData, because bindReplies hands those containers to the
 * CommentListAdapter it creates. The like count view and like layout carry the comment map as
 * their tag and are exposed through getters, so outside code can handle like taps. Tapping any
 * picture, or the "more" link, opens the picture detail screen with the full picture list.
 */
package com.cyrotor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.adapter.CommentListAdapter;
import com.core.model.ParamMap;
import com.core.util.DimenUtil;
import com.core.util.ListUtil;
import com.core.util.UrlUtil;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentTopView extends FrameLayout implements View.OnClickListener {

    private CircleImageView headerImage;
    private RatingBar ratingBar;
    private TextView personView;
    private TextView dateView;
    private TextView titleView;
    private TextView moreView;
    private TextView morePicView;
    private LinearLayout messageLayout, likeLayout;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView replyView;
    /**
     * Set from Comment_ID on each setData call, and also used as the reply view's tag.
     */
    private String commentId;
    private HorizontalListView picList;
    private LinearLayout picLayout;
    private Context context;
    /**
     * Root of the inflated layout and this frame's only child; public so callers can reach it
     * directly.
     */
    public LinearLayout headerView;
    public MyListViewForScrollview commentList;
    /**
     * Replaced by a new adapter on every setData call; null until the first one.
     */
    private CommentListAdapter listAdapter;
    private LinearLayout conditionContainer;
    private FrameLayout pullMenuView;
    private MyScrollView scrollView;
    /**
     * Last map passed to setData; updateLikeIcon reads IsZan from it, so it must not run before
     * setData.
     */
    private ParamMap comment;

    /**
     * These values are read only when bindReplies builds a new adapter, so calling this after
     * setData leaves the current adapter with the old containers.
     */
    public void setContainers(LinearLayout conditionContainer, FrameLayout pullMenuView, MyScrollView scrollView) {
        this.conditionContainer = conditionContainer;
        this.pullMenuView = pullMenuView;
        this.scrollView = scrollView;
    }

    /**
     * The returned view has the current comment map as its tag, so a click handler can read the
     * comment from it.
     */
    public TextView getDianZanTextView() {
        return likeCountView;
    }

    public LinearLayout getDianZanLinearLayotView() {
        return likeLayout;
    }

    /**
     * All three constructors go through init, so the child views exist as soon as construction
     * returns.
     */
    public CommentTopView(Context context) {
        super(context);
        init(context);
    }

    public CommentTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied; addView below gives it default FrameLayout parameters.
        headerView = (LinearLayout) layoutInflater.inflate(R.layout.estate_info_comment_list_new, null);
        headerImage = (CircleImageView) headerView.findViewById(R.id.inner_header);
        ratingBar = (RatingBar) headerView.findViewById(R.id.inner_ratingbar);
        personView = (TextView) headerView.findViewById(R.id.inner_person);
        dateView = (TextView) headerView.findViewById(R.id.inner_date_text);
        titleView = (TextView) headerView.findViewById(R.id.inner_title);
        moreView = (TextView) headerView.findViewById(R.id.tv_more);
        morePicView = (TextView) headerView.findViewById(R.id.tv_more_pic);
        likeLayout = (LinearLayout) headerView.findViewById(R.id.ll_dian_zan);
        messageLayout = (LinearLayout) headerView.findViewById(R.id.ll_dian_xiaoxi);
        likeIcon = (ImageView) headerView.findViewById(R.id.iv_ll_zan);
        likeCountView = (TextView) headerView.findViewById(R.id.tv_dianzan);
        replyView = (TextView) headerView.findViewById(R.id.tv_reply);
        picLayout = (LinearLayout) headerView.findViewById(R.id.ll_pic);
        picList = (HorizontalListView) headerView.findViewById(R.id.hot_horizontalListView);
        commentList = (MyListViewForScrollview) headerView.findViewById(R.id.estate_comment_item_list);
        // The listener body is empty, so taps on reply rows do nothing here.
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        addView(headerView);
    }

    public void setData(final ParamMap comment) {
        this.comment = comment;
        // Both like views get the whole map as their tag so that a like handler can update the
        // same map it reads from.
        likeCountView.setText(comment.getString("Zan_Cnt"));
        likeCountView.setTag(comment);
        likeLayout.setTag(comment);
        updateLikeIcon();
        replyView.setText(comment.getString("ReplyCount"));
        personView.setText(comment.getString("User_Name"));
        // With a label, it is prefixed to the text with one space, e.g. label "Good" and content
        // "Nice view" show as "Good Nice view".
        if (TextUtils.isEmpty(comment.getString("CommentLabel"))) {
            titleView.setText(comment.getString("Comment_Con"));
        } else {
            titleView.setText(comment.getString("CommentLabel") + " " + comment.getString("Comment_Con"));
        }
        dateView.setText(comment.getString("Comment_DateText"));
        commentId = comment.getString("Comment_ID");

        // The avatar path is turned into a full URL by UrlUtil before Picasso loads it into the
        // round header image.
        String picPath = UrlUtil.getImageUrl(comment.getString("ImgFilePath"));
        Picasso.get().load(picPath).b(R.drawable.iv_mine_header).into(headerImage);

        replyView.setTag(commentId);

        // Float.parseFloat throws if Comment_Value is not numeric; "4.5" gives a rating of 4.5.
        ratingBar.setRating(Float.parseFloat(comment.getString("Comment_Value")));
        // Replies are bound before pictures; each call rebuilds both from the new map.
        bindReplies(comment);
        bindPictures(comment.getList("ImageList"));
    }

    /**
     * Picks the selected or unselected like icon from IsZan on the stored comment.
     */
    private void updateLikeIcon() {
        if (comment.getBoolean("IsZan")) {
            Drawable drawable= getResources().getDrawable(R.drawable.iv_estate_comment_dianzan_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeIcon.setImageResource(R.drawable.iv_topic_list_dianzan_seleced);
        } else {
            Drawable drawable= getResources().getDrawable(R.drawable.iv_estate_comment_dianzan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeIcon.setImageResource(R.drawable.iv_topic_list_dianzan_unseleced);
        }
    }

    /**
     * Replaces the reply view's tag with a small map holding only Comment_ID, User_Name and Pic,
     * instead of the plain ID string that setData sets.
     */
    private void setReplyTag(ParamMap comment) {
        final ParamMap tag = new ParamMap();
        tag.putString("Comment_ID", comment.getString("Comment_ID"));
        tag.putString("User_Name", comment.getString("User_Name"));
        tag.putString("Pic", comment.getString("Pic"));
        replyView.setTag(tag);
    }

    /**
     * An empty or null list hides the whole picture row. With pictures, the "more" link appears
     * only for more than three.
     */
    private void bindPictures(final List<ParamMap> pictures) {
        if (ListUtil.isEmpty(pictures)) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            morePicView.setVisibility(pictures.size() > 3 ? View.VISIBLE : View.GONE);
            // A fresh adapter is set on every bind, so it never shows pictures from an earlier
            // comment.
            picList.setAdapter(new CommentPicAdapter(pictures, context));
            //设置监听
            picList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        ParamMap paramMap = new ParamMap();
                        paramMap.putList("Item", pictures);
                        EstateInfoAct.putParams(intent, paramMap);
                        // The view's context must be an Activity for this cast to succeed.
                        EstateInfoAct.start((Activity) context, "CommentPicDetail", intent);
                }
            });

            morePicView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    ParamMap paramMap = new ParamMap();
                    paramMap.putList("Item", pictures);
                    EstateInfoAct.putParams(intent, paramMap);
                    EstateInfoAct.start((Activity) context, "CommentPicDetail", intent);
                }
            });
        }
    }

    /**
     * The list is hidden when there are no replies, but an adapter is still built and attached
     * either way.
     */
    private void bindReplies(ParamMap comment) {
        List<ParamMap> replies = comment.getList("ReplyList");
        if (ListUtil.isEmpty(replies)) {
            commentList.setVisibility(View.GONE);
        } else {
            commentList.setVisibility(View.VISIBLE);
        }

        // The adapter also receives the reply and "more" views, the comment map and the containers
        // given to setContainers.
        listAdapter = new CommentListAdapter(0,context, commentList, replyView, moreView, comment, conditionContainer, pullMenuView, scrollView);
        commentList.setAdapter(listAdapter);
    }

    /**
     * Returns the adapter made by the latest setData, or null before the first call.
     */
    public CommentListAdapter getCommentListAdapter() {
        return listAdapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }
    }

    /**
     * Builds a new tile on every getView call and ignores convertView, so no views are recycled.
     */
    static class CommentPicAdapter extends BaseAdapter {

        private List<ParamMap> items;
        private Context context;


        /**
         * Computed once, when the class loads; itemWidth is dp_100 plus two 8dp paddings, i.e.
         * dp_100 + 16dp.
         */
        private static int edgePadding = DimenUtil.dp(10);
        private static int smallPadding = DimenUtil.dp(8);
        private static int itemWidth = DimenUtil.getDimen(R.dimen.dp_100)+smallPadding+smallPadding;
        private static int itemHeight = DimenUtil.getDimen(R.dimen.dp_90);
        private static int tileHeight = itemHeight + DimenUtil.getDimen(R.dimen.dp_40) + smallPadding;

        /**
         * One shared params object sizes the image in every tile.
         */
        private static LinearLayout.LayoutParams itemParams = DimenUtil.layoutParams(itemWidth, itemHeight);

        public CommentPicAdapter(List<ParamMap> items, Context context) {
            if (items == null) {
                this.items = new ArrayList<>();
            }
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports 0 for a null list, so the strip shows nothing instead of failing.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout contain = new LinearLayout(context);
            // The 8dp right padding is the gap between neighbouring tiles.
            contain.setPadding(0,0,smallPadding,0);
            contain.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            contain.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A placeholder is shown until Glide finishes loading the picture.
            imageView.setImageResource(R.drawable.iv_shop_loading);
            contain.addView(imageView, itemParams);
            // The tile's tag holds its picture map.
            contain.setTag(items.get(position));
            String imagePath;

            imagePath = items.get(position).getString("ImagePath");
            // Glide is given the application context, so the load follows the application
            // lifecycle rather than the hosting activity.
            Glide.with(App.getContext()).load(imagePath).a(R.drawable.iv_estatelist_loading).into(imageView);
            return contain;
        }
    }
}
