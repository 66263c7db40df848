/*
 * Shows a paged list of estates in the current city whose Discount_Con is non-empty, with a
 * keyword title bar and a condition view for filters. requestData combines the condition view's
 * query with fixed filters and the keyword. handleResponse builds the tag styler from the first
 * response. createView and bindView inflate and fill recycled rows through ViewHolder. Every
 * change to keyword, whether from SearchAct or the clear button, updates the title bar and is
 * followed by startRefresh. Scroll callbacks switch loadImages so thumbnails are not requested
 * during a fling.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.ConditionListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MapAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.SearchAct;
import com.cyrotor.data.SearchRequest;
import com.ui.widget.JsonNode;
import com.util.DataUtils;
import com.util.DisplayUtils;

import java.util.List;

public final class EstateSearchFragment extends ConditionListFragment
{
    // 列表项的点击监听器。
    private View.OnClickListener itemClickListener = new ItemClickHandler( this );

    // 是否加载图片。
    private boolean loadImages = true;

    // 图片加载器。
    private ImageLoader imageLoader = new ImageLoader();

    // 内边距。
    private int padding = DisplayUtils.getDimensionPixels( R.dimen.dp_4 );

    /**
     * Passed to TextView.setTextSize(float), so it is in sp, for feature labels built in bindView.
     */
    private int textSize = 10;

    // 字体颜色。
    private int textColor = DisplayUtils.resources.getColor( R.color.text_c0c0c0 );

    // 特色图标。
    private LinearLayout.LayoutParams iconParams =
        DisplayUtils.createLayoutParams( DisplayUtils.getDimensionPixels( R.dimen.dp_10 ), DisplayUtils.getDimensionPixels( R.dimen.dp_10 ) );

    // 宽度充满父节点。
    private LinearLayout.LayoutParams fullWidthParams = DisplayUtils.createLayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0 );

    // 标题栏中输入的关键字。
    private String keyword = "";

    /**
     * Null until the first handleResponse; later responses keep reusing the first FeatureColor
     * list.
     */
    private TagStyle tagAdapter;

    /**
     * Created once in initListView; updateTitlebar dereferences it, so it must not run earlier.
     */
    private View titlebar;

    /**
     * Child 0 must be an ImageView and child 1 a TextView, both in layout rows and in rows built
     * in bindView. The icon is shown only for the two names mapped to the subway and school
     * drawables and is hidden otherwise. The text is always set to the row's value.
     */
    private static void bindFeatureRow( final ViewGroup layout, final JsonNode row )
    {
        final String name = row.getValue( "name" );
        if ( DataUtils.isEmptyString( name ) ) layout.getChildAt( 0 ).setVisibility( View.GONE );
        else if ( "地铁".equals( name ) )
        {
            ( (ImageView) layout.getChildAt( 0 ) ).setImageResource( R.drawable.ic_feature_subway );
            layout.getChildAt( 0 ).setVisibility( View.VISIBLE );
        }
        else if ( "学校".equals( name ) )
        {
            ( (ImageView) layout.getChildAt( 0 ) ).setImageResource( R.drawable.ic_feature_school );
            layout.getChildAt( 0 ).setVisibility( View.VISIBLE );
        }
        else layout.getChildAt( 0 ).setVisibility( View.GONE );

        ( (TextView) layout.getChildAt( 1 ) ).setText( row.getValue( "value" ) );
    }

    /**
     * The title always shows the keyword field; filter only decides the clear button, which
     * INVISIBLE hides while keeping its space. Every caller passes keyword.
     */
    private void updateTitlebar( final String filter )
    {
        ( (TextView) titlebar.findViewById( R.id.titlebar_title ) ).setText( keyword );
        if ( DataUtils.isEmptyString( filter ) ) titlebar.findViewById( R.id.titlebar_clear ).setVisibility( View.INVISIBLE );
        else titlebar.findViewById( R.id.titlebar_clear ).setVisibility( View.VISIBLE );
    }

    /**
     * position is stored in the holder so ItemClickHandler can fetch this row's item from the
     * adapter later.
     */
    @Override
    public final View bindView( final int position, final View convertView, final Object item )
    {
        final JsonNode dataItem = (JsonNode) item;
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;

        holder.titleText.setText( dataItem.getValue( "EstateName" ) );
        holder.priceText.setText( dataItem.getValue( "APrice" ) );
        holder.descText.setText( dataItem.getValue( "Address" ) );
        holder.specialText.setText( dataItem.getValue( "Discount_Con" ) );

        // A non-integer APrice gets an empty unit, so no unit appears beside a non-numeric price.
        if ( DataUtils.isInteger( dataItem.getValue( "APrice" ) ) ) holder.unitText.setText( dataItem.getValue( "APriceUnits" ) );
        else holder.unitText.setText( "" );

        tagAdapter.addTags( holder.tabsLayout, dataItem.getValue( "Tag_Info" ) );

        // 偶数位置为特色行，奇数位置为分隔线。
        final List<?> additional = dataItem.getChildList( "Additional" );
        // A null or empty list hides the whole block and leaves its children as they are.
        if ( additional == null || additional.size() == 0 ) holder.arrowContent.setVisibility( View.GONE );
        else
        {
            // 数据少，现有控件多。
            if ( ( additional.size() + additional.size() ) < holder.arrowContent.getChildCount() )
            {
                final int itemCount = holder.arrowContent.getChildCount();
                // Example with 2 features and 6 children: i=0 binds feature 0 and shows separator
                // 1; i=2 binds feature 1 and hides separator 3 as the last; i=4 hides children 4
                // and 5.
                for ( int i = 0, j = 0, size = additional.size(); i < itemCount; i += 2, j++ )
                {
                    if ( j < size )
                    {
                        bindFeatureRow( (ViewGroup) holder.arrowContent.getChildAt( i ), (JsonNode) additional.get( j ) );
                        holder.arrowContent.getChildAt( i ).setVisibility( View.VISIBLE );

                        if ( j + 1 < size ) holder.arrowContent.getChildAt( i + 1 ).setVisibility( View.VISIBLE );
                        else holder.arrowContent.getChildAt( i + 1 ).setVisibility( View.GONE );
                    }
                    else
                    {
                        holder.arrowContent.getChildAt( i ).setVisibility( View.GONE );
                        // Guards an odd child count, where the last slot has no separator child.
                        if ( i + 1 < itemCount ) holder.arrowContent.getChildAt( i + 1 ).setVisibility( View.GONE );
                    }
                }
            }
            // 数据多，现有控件少。
            else
            {
                // Also taken when children equal exactly twice the features. itemCount is read
                // once, which works because appended views land at 2i and 2i+1 in order. Example
                // with 3 features and 2 children: i=0 reuses 0 and 1; i=1 appends 2 and 3; i=2
                // appends 4 and 5, and 5 is hidden as the last separator.
                final int size = additional.size();
                for ( int i = 0, itemCount = holder.arrowContent.getChildCount(); i < size; i++ )
                {
                    if ( i + i < itemCount )
                    {
                        bindFeatureRow( (ViewGroup) holder.arrowContent.getChildAt( i + i ), (JsonNode) additional.get( i ) );
                        holder.arrowContent.getChildAt( i + i ).setVisibility( View.VISIBLE );
                    }
                    else
                    {
                        final LinearLayout layout = new LinearLayout( context );
                        layout.setOrientation( LinearLayout.HORIZONTAL );
                        layout.setPadding( 0, padding, 0, padding );
                        layout.setGravity( Gravity.CENTER_VERTICAL );

                        final ImageView imageView = new ImageView( context );
                        imageView.setScaleType( ScaleType.FIT_START );
                        layout.addView( imageView, iconParams );

                        final TextView text = new TextView( context );
                        text.setTextSize( textSize );
                        text.setTextColor( textColor );
                        text.setPadding( padding, 0, 0, 0 );
                        layout.addView( text );

                        holder.arrowContent.addView( layout );
                        bindFeatureRow( layout, (JsonNode) additional.get( i ) );
                    }

                    if ( i + i + 1 < itemCount )
                    {
                        if ( i + 1 >= size ) holder.arrowContent.getChildAt( i + i + 1 ).setVisibility( View.GONE );
                        else holder.arrowContent.getChildAt( i + i + 1 ).setVisibility( View.VISIBLE );
                    }
                    else
                    {
                        // Inflated with a null parent, so fullWidthParams supplies its layout
                        // params when added.
                        final View lineView = getLayoutInflater().inflate( R.layout._line_dash, null );
                        lineView.setBackgroundDrawable( null );
                        holder.arrowContent.addView( lineView, fullWidthParams );

                        if ( i + 1 >= size ) holder.arrowContent.getChildAt( i + i + 1 ).setVisibility( View.GONE );
                    }
                }
            }

            holder.arrowContent.setVisibility( View.VISIBLE );
        }

        // During a fling the row gets the placeholder drawable; onScrollIdle rebinds rows with
        // loading enabled again.
        if ( loadImages )
            imageLoader.displayImage( App.getSmallThumbUrl( dataItem.getValue( "Default_Img" ) ), holder.headerImage );
        else holder.headerImage.setImageResource( R.drawable.bg_pic );

        // A row not yet laid out reports width 0, so the loader's size is set only once the
        // thumbnail has been measured.
        if ( holder.headerImage.getWidth() > 0 ) imageLoader.setSize( holder.headerImage.getWidth(), holder.headerImage.getHeight() );

        return convertView;
    }

    /**
     * The tabs block, the address block and the row root share itemClickListener, and each carries
     * the holder as its tag, so ItemClickHandler can read it from whichever view was clicked.
     */
    @Override
    public final View createView( final LayoutInflater inflater )
    {
        final View listItem = inflater.inflate( R.layout.item__looking_new, null );
        final ViewHolder holder = new ViewHolder( this );
        listItem.setTag( holder );

        holder.headerImage = (ImageView) listItem.findViewById( R.id.inner_header );
        holder.unitText = (TextView) listItem.findViewById( R.id.inner_unit );
        holder.titleText = (TextView) listItem.findViewById( R.id.inner_title );
        holder.priceText = (TextView) listItem.findViewById( R.id.inner_price );
        holder.tabsLayout = (LinearLayout) listItem.findViewById( R.id.inner_tabs );
        holder.descText = (TextView) listItem.findViewById( R.id.inner_desc );
        holder.specialText = (TextView) listItem.findViewById( R.id.inner_special );
        holder.arrowContent = (LinearLayout) listItem.findViewById( R.id.inner_arrow_content );
        holder.addressLayout = listItem.findViewById( R.id.layout_address );

        holder.tabsLayout.setOnClickListener( itemClickListener );
        holder.tabsLayout.setTag( holder );
        holder.addressLayout.setOnClickListener( itemClickListener );
        holder.addressLayout.setTag( holder );
        listItem.setOnClickListener( itemClickListener );

        return listItem;
    }

    /**
     * Adds fixed filters to the condition view's query: ShowToApp equal to 1, the current city,
     * non-empty Discount_Con, and one excluded Status value.
     */
    @Override
    protected final ResultInfo requestData( final HttpTask loadTask, final int pageIndex )
    {
        final SearchRequest request = conditionView.getBaseQueryWhere();
        request.pageIndex = pageIndex;

        request.addEquals( "ShowToApp", "1" );
        request.addEquals( "CityCode", App.cityCode );
        if ( !DataUtils.isEmptyString( keyword ) )
        {
            request.addLike( "EstateName", keyword );
            // The or logic lets the keyword match DistrictName as an alternative to the EstateName
            // like.
            request.addConditionWithLogic( "DistrictName", keyword, "Alllike", "or" );
        }
        request.addNotEquals( "Discount_Con", "" );
        request.addNotEquals( "Status", "已撤盘" );

        request.addExtraParam( "ConditionName", "EstateListAll" );
        request.addExtraParam( "ShowTop", "EstateListAll" );
        request.addExtraParam( "QueryType", "018" );

        return App.getNetworkService().getEstateListAll( loadTask, request.toJson() );
    }

    @Override
    public final String getEmptyText()
    {
        return "没有找到优惠楼盘";
    }

    /**
     * The styler is built before the result is passed on, so it exists for rows bound from this
     * data.
     */
    @Override
    public final void handleResponse( final ResultInfo result )
    {
        if ( tagAdapter == null )
        {
            tagAdapter = new TagStyle( result.data.getChildList( "FeatureColor" ) );
            tagAdapter.textSize = 8;
            tagAdapter.padding = DisplayUtils.getDimensionPixels( R.dimen.dp_6 );
            tagAdapter.margin = DisplayUtils.getDimensionPixels( R.dimen.dp_6 );
        }
        super.handleResponse( result );
    }

    /**
     * Resets loadImages so newly set data loads thumbnails even if the last scroll event was a
     * fling.
     */
    @Override
    public final void setListData( final List listData, final boolean replace )
    {
        loadImages = true;
        super.setListData( listData, replace );
    }

    @Override
    public final void initListView()
    {
        // The title bar is added only on the first call, and its clear button is routed to this
        // fragment's onClick.
        if ( titlebar == null )
        {
            titlebar = addTitlebar( 1, "请输入楼盘或区域名", true );

            titlebar.findViewById( R.id.titlebar_clear ).setOnClickListener( this );
            updateTitlebar( keyword );
        }
        super.initListView();
    }

    @Override
    public final void onScrollFling()
    {
        loadImages = false;
    }

    @Override
    public final void onScrollIdle()
    {
        loadImages = true;
        // Rebinds rows so those that showed placeholders during the fling now request their
        // thumbnails.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onScrollTouch()
    {
        loadImages = true;
    }

    @Override
    public final void onActivityCreated( final Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        startRefresh();
    }

    /**
     * Only an OK result for request code 2, the code passed to SearchAct.start, has an effect. A
     * returned intent replaces keyword with its Search extra, and the list refreshes even when no
     * intent came back.
     */
    @Override
    public final void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        if ( resultCode == Activity.RESULT_OK )
        {
            if ( requestCode == 2 )
            {
                if( data != null){
                    keyword = data.getStringExtra( "Search" );
                    updateTitlebar( keyword );
                }
                startRefresh();
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    /**
     * The center opens SearchAct under request code 2 with the current keyword. Clear empties the
     * keyword and reloads, other opens the map, and back exits.
     */
    @Override
    public final void onClick(final View view)
    {
        switch (view.getId())
        {
            case R.id.titlebar_layout_center:
            SearchAct.start( getMyBaseAct(), 2, keyword );
                break;
            case R.id.titlebar_clear:
                keyword = "";
                updateTitlebar( keyword );
                startRefresh();
                break;
            case R.id.titlebar_other:
                MapAct.start( getMyBaseAct() );
                break;
            case R.id.titlebar_back:
                exit();
                break;
        }
    }
}
