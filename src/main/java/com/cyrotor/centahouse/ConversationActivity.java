package com.cyrotor.centahouse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotor.data.Preferences;
import com.cyrotor.data.db.GroupCache;
import com.cyrotor.centahouse.rongim.CentahouseConsultRichContentMessage;
import com.cyrotor.centahouse.rongim.CentahouseRichContentMessage;
import com.cyrotor.centahouse.rongim.CentahouseTemplate;
import com.cyrotor.centahouse.rongim.EstateTemplate;
import com.cyrotor.centahouse.rongim.RichContentTemplate;
import com.cyrotor.centahouse.rongim.UserInfoCache;
import com.cyrotor.view.CustomDialog;
import com.cyrotor.view.InputDialog;
import com.cyrotor.view.MyRatingBar;
import com.cyrotor.view.WheelView;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.BaseActivity;
import com.ui.widget.JsonNode;
import com.util.DataUtils;
import com.util.DateUtils;
import com.util.KeyboardUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the back, profile and question controls, and as RongIM's
 * conversation behaviour listener, which registerListeners sets and onDestroy clears.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener, RongIM.ConversationBehaviorListener {
  private HttpTask saveGroupMessageTask;
  private String groupId;
  private HttpTask joinGroupTask;
  /**
   * Holds the question texts shown in questionWheel; showQuestions refills it and
   * toggleQuestionList opens the wheel only when it is not empty.
   */
  private List<String> questions = new ArrayList<>();
  private WheelView questionWheel;
  private boolean resumed = true;
  private RelativeLayout questionLayout;
  private ImageView backButton;
  private TextView title;
  /**
   * Set once in onCreate from the URI path and read by handleGroupType, initPrivateChat,
   * enterFragment and pullKefuIfNeeded to choose between group and private behaviour.
   */
  private Conversation.ConversationType conversationType;
  private String targetId;
  private HttpTask groupInfoTask;
  private HttpTask createGroupTask;
  public boolean isFromPush = false;
  ConversationFragment conversationFragment;
  private View customView = null;
  /**
   * "2" for group chats and "1" for private chats; it is sent as MsgType with every group message
   * saved in onSent.
   */
  private String msgType;
  private boolean pendingFlag = false;
  /**
   * kefuId is the employee the rating is sent for, filled by refreshGroupInfo or
   * loadConsultantInfo. serviceStar stays "4" unless the user moves the rating bar.
   */
  private String kefuId = "", serviceStar = "4";
  private ImageView rightPic, phoneButton;
  private HttpTask ratingTask, questionTask;
  HttpTask consultantTask;
  /**
   * Filled from the Mobile field of the server reply; showCallDialog shows nothing while it is
   * empty.
   */
  private String phoneNumber = "";
  private String consultantId = "";
  /**
   * Read from the title JSON in onCreate before handleGroupType runs; stays "0" when the JSON has
   * no tag or cannot be parsed.
   */
  private String tag = "0";

  @Override protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.rongyun_conversation_page_kefu);
    // Created before any load starts, because joinCustomerService reads and writes the per-group
    // join status through it.
    groupCache = new GroupCache(App.appContext);
    // Must run before the title is set and before any HttpTask starts, since their callbacks write
    // to title, rightPic and phoneButton.
    initViews();
    backButton.setOnClickListener(this);
    Intent intent = getIntent();
    String titleJson = intent.getData().getQueryParameter("title");
    // A missing or malformed title parameter is swallowed here, leaving the title bar text
    // unchanged and tag at "0".
    try {
      JSONObject json = new JSONObject(titleJson);
      if (json.has("title")) setTitleText(json.optString("title"));
      if (json.has("tag")) tag = json.optString("tag");
      if ("0".equals(tag)) {
        //什么都不做
      }
    } catch (Exception e) {
    }
    targetId = intent.getData().getQueryParameter("targetId");
    Log.d("GZB", "聊天界面的mTargetId" + targetId);
    // The last path segment names the type, e.g. a URI ending in /conversation/group yields GROUP
    // and one ending in /private yields PRIVATE.
    conversationType = Conversation.ConversationType
        .valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
    // groupId and targetId come from the same query parameter, so they hold the same value
    // throughout.
    groupId = intent.getData().getQueryParameter("targetId");
    // At most one of these two calls does any work, since each checks conversationType. Listeners
    // are registered before routeIntent so that the send listener is in place before the
    // conversation fragment can send anything.
    handleGroupType();
    initPrivateChat(intent);
    registerListeners();
    routeIntent(intent);
  }

  private SendMessageListener sendListener;
  /**
   * Static so that onDestroy can tell whether this activity's listener is still the one installed
   * in RongIM, or whether a later instance has replaced it.
   */
  private static SendMessageListener activeSendListener;

  /**
   * Installs this activity's send listener and behaviour listener, then registers the custom
   * message templates and types. Everything is skipped when RongIM has no instance, and any
   * exception from the registrations is ignored.
   */
  private void registerListeners() {
    if (RongIM.getInstance() != null) {
      Log.d("GZB", "发送消息的监听已经注册，，，，");
      sendListener = new SendMessageListener();
      activeSendListener = sendListener;
      // RongIM keeps a single send listener, so the last ConversationActivity to call this is the
      // one whose onSend and onSent run.
      RongIM.getInstance().setSendMessageListener(sendListener);
      RongIM.setConversationBehaviorListener(this);
      try {
        //注册自定义模板
        RongIM.registerMessageTemplate(new RichContentTemplate());
        RongIM.registerMessageType(CentahouseRichContentMessage.class);
        RongIM.registerMessageTemplate(new CentahouseTemplate());
        RongIM.registerMessageType(CentahouseConsultRichContentMessage.class);
      } catch (Exception e) {
      }
    }
  }

  /**
   * For group chats, sets msgType and starts the group info load. The questions and the rating bar
   * follow from that reply, not from here.
   */
  private void handleGroupType() {
    if (conversationType == Conversation.ConversationType.GROUP) {
      msgType = "2";
      refreshGroupInfo();
      if ("1".equals(tag)) {
      }
    }
  }

  /**
   * For private chats, the consultant is the targetId. The consultant details and the question
   * list are loaded in parallel.
   */
  private void initPrivateChat(Intent intent) {
    if (conversationType == Conversation.ConversationType.PRIVATE) {
      msgType = "1";
      consultantId = intent.getData().getQueryParameter("targetId");
      loadConsultantInfo();
      loadQuestions();
    }
  }

  /**
   * Looks up the title bar views. The phone button opens a dialog for whatever phoneNumber holds
   * when it is tapped, not when it was wired.
   */
  private void initViews() {
    rightPic = (ImageView) findViewById(R.id.titlebar_rightpic);
    rightPic.setClickable(true);
    rightPic.setOnClickListener(this);
    backButton = (ImageView) findViewById(R.id.titlebar_back);
    backButton.setVisibility(View.VISIBLE);
    title = (TextView) findViewById(R.id.titlebar_title);
    phoneButton = (ImageView) findViewById(R.id.titlebar_phone);
    phoneButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        showCallDialog("", phoneNumber, "取消", "确定");
      }
    });
  }

  /**
   * Shows a dialog with the phone number only when phone is non-empty. Confirming copies the
   * number to the clipboard rather than dialling it.
   */
  public void showCallDialog(String title, final String phone, String cancel, String confirm) {
    if (!DataUtils.isEmptyString(phone)) {
      if (title != null && "".equals(title)) {
      }
      CustomDialog.Builder builder = new CustomDialog.Builder(this);
      builder.setMessage(phone)
          .setNegativeButton(cancel, new CustomDialog.OnCancelListener() {
            @Override public void onClick(View view, CustomDialog dialog) {
              dialog.dismiss();
            }
          })
          .setPositiveButton(confirm, new CustomDialog.OnConfirmListener() {
            @Override public void onClick(View view, CustomDialog dialog) {
              ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, phone));
              dialog.dismiss();
            }
          });
      CustomDialog cd = builder.build();
      cd.setCanceledOnTouchOutside(true);
      cd.show();
    }
  }

  /**
   * Decides whether a connection is needed before the fragment is shown. For a rong URI with
   * isFromPush set to "true", it always reconnects with the stored token. In every other case it
   * reconnects only when RongIM reports DISCONNECTED, and otherwise adds the conversation fragment
   * right away.
   */
  private void routeIntent(Intent data) {
    if (data != null) {
      if (data.getData() != null) {
        if (data.getData().getScheme().equals("rong")
            && data.getData().getQueryParameter("isFromPush") != null) {
          if (data.getData().getQueryParameter("isFromPush").equals("true")) {
            isFromPush = true;
            Log.i("GZB", "是推送消息");
            connectWithStoredToken();
          } else if (RongIM.getInstance()
              .getCurrentConnectionStatus()
              .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
            connectWithStoredToken();
          } else {
            enterFragment(conversationType, targetId);
            Log.i("GZB", "是推送enterFragment消息");
          }
        } else {
          if (RongIM.getInstance()
              .getCurrentConnectionStatus()
              .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
            connectWithStoredToken();
          } else {
            Log.i("GZB", "enterFragment消息");
            enterFragment(conversationType, targetId);
          }
        }
      }
    }
  }

  /**
   * Reconnects with the token saved under Rongyun_Token. A stored value of "default" is treated as
   * having no token: the app goes back to MainAct and this screen closes.
   */
  private void connectWithStoredToken() {
    String token = Preferences.System.getString(getApplicationContext(), "Rongyun_Token");
    if (token.equals("default")) {
      startActivity(new Intent(this, MainAct.class));
      finish();
    } else {
      connectRong(token);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // The bar can only be attached once enterFragment has created the fragment. The R.id.ll lookup
    // keeps a restart from adding a second copy.
    if (conversationFragment != null) {
      RongExtension rc_extension =
          (RongExtension) conversationFragment.getView().findViewById(R.id.rc_extension);
      // the custom question/rating bar is added to the input extension only once
      if (rc_extension.findViewById(R.id.ll) == null) {
        customView = getLayoutInflater().inflate(R.layout.custom_converstation_extion, null);
        // Giving the inflated view the id R.id.ll is what lets the check above find it on the next
        // onStart.
        customView.setId(R.id.ll);
        questionLayout = (RelativeLayout) customView.findViewById(R.id.rl_question);
        questionLayout.setOnClickListener(this);
        questionWheel = (WheelView) customView.findViewById(R.id.wl_question);
        arrowImage = (ImageView) questionLayout.findViewById(R.id.iv_arrow);
        questionWheel.setOffset(2);
        editText = (EditText) rc_extension.findViewById(R.id.rc_edit_text);
        questionWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
          @Override public void onSelected(int selectedIndex, String item) {
            super.onSelected(selectedIndex, item);
            Log.d("GZB", "wheelView的初始值" + item);
            // Choosing a question only puts its text into the input box; the user still has to
            // send it.
            editText.setText(item);
          }
        });
        // Index 0 makes the custom bar the first child of the extension, ahead of the library's
        // own input views.
        rc_extension.addView(customView, 0);
        yesText = (TextView) customView.findViewById(R.id.tv_yes);
        yesText.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Tapping the prompt opens the rating dialog with cancel and submit labels.
            showRatingDialog("取消", "提交");
          }
        });
        yesLayout = (LinearLayout) customView.findViewById(R.id.ll_yes_root);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    resumed = true;
  }

  @Override protected void onPause() {
    super.onPause();
    Log.d("GZB", "onPause方法开始执行了哈，，，，");
    resumed = false;
  }

  /**
   * An empty token leads back to MainAct. On success, the callback opens the conversation with the
   * type and target read in onCreate.
   */
  private void connectRong(String token) {
    if (TextUtils.isEmpty(token)) {
      startActivity(new Intent(this, MainAct.class));
      finish();
    } else {
      RongIM.connect(token, new RongIMClient.ConnectCallback() {
        @Override public void onSuccess(Object o) {
          onConnected((String) o);
        }

        @Override public void onTokenIncorrect() {
        }

        public void onConnected(String currentUserId) {
          enterFragment(conversationType, targetId);
        }

        @Override public void onError(RongIMClient.ErrorCode errorCode) {
        }
      });
    }
  }

  private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
    Log.d("GZB", "会话类型：" + mTargetId + ":" + mConversationType.getValue());
    Log.d("GZB", "会话类型：" + mTargetId + ":" + mConversationType.getValue());
    conversationFragment = new ConversationFragment();
    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
        .buildUpon()
        .appendPath("conversation")
        .appendPath(mConversationType.getName().toLowerCase())
        .appendQueryParameter("targetId", mTargetId)
        .build();
    conversationFragment.setUri(uri);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.conversation_kefu, conversationFragment);
    transaction.commit();
  }

  public void setTitleText(String text) {
    title.setText(text);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Back hides the keyboard first. The profile button opens the consultant detail page for the id
   * stored in its tag. The question bar opens or closes the question wheel.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.titlebar_back:
        hideKeyboard();
        // finish is delayed by 100 ms on the title view, after the keyboard has been asked to
        // hide.
        title.postDelayed(new Runnable() {
          @Override public void run() {
            finish();
          }
        }, 100);
        break;
      case R.id.rl_question:
        toggleQuestionList();
        break;
      case R.id.titlebar_rightpic:
        // The tag is set by refreshGroupInfo or loadConsultantInfo; until one of them succeeds it
        // is empty and the tap does nothing.
        String kefuid = (String) view.getTag();
        if (!TextUtils.isEmpty(kefuid)) {
          JsonNode params = new JsonNode();
          params.putValue("EmpID", kefuid);
          OtherAct.startWithRecord(this, "ContentConsultantDetail", params);
        }
        break;
    }
  }

  private GroupCache groupCache;

  /**
   * Posts the rating for kefuId with the current user, ratingContent and serviceStar. Both values
   * must be set before the call, which showRatingDialog does just before invoking it.
   */
  private void submitRating() {
    ratingTask = new HttpTask(this) {
      @Override public void onPostExecute(Object object) {
        handleResult((ResultInfo) object);
      }

      @Override public Object doInBackground(Object[] objects) {
        return request();
      }

      public ResultInfo request(Void... params) {
        JsonNode paramMap = new JsonNode();
        paramMap.putValue("EmpID", kefuId);
        paramMap.putValue("UserID", App.userId);
        paramMap.putValue("Content", ratingContent);
        paramMap.putValue("ServiceStar", serviceStar);
        return App.getNetworkService().call(ratingTask, "SetServiceRating", paramMap.toJsonString());
      }

      public void handleResult(ResultInfo result) {
        if (result.isSuccess()) {
          // A successful submit hides the rating bar. On failure it stays visible so the user can
          // try again.
          yesLayout.setVisibility(View.GONE);
        }
      }
    };
    ratingTask.setProgressDialog("提交评价中....");
    ratingTask.execute();
  }

  /**
   * Flips the wheel's visibility and the arrow icon together: up when closed, down when open. An
   * empty question list keeps the wheel closed.
   */
  private void toggleQuestionList() {
    if (questionWheel != null) {
      if (questionWheel.getVisibility() == View.VISIBLE) {
        questionWheel.setVisibility(View.GONE);
        arrowImage.setImageResource(R.drawable.arrow_more_up);
      } else {
        if (!questions.isEmpty()) {
          questionWheel.setVisibility(View.VISIBLE);
          arrowImage.setImageResource(R.drawable.arrow_more_down);
        }
      }
    }
  }

  @Override protected void onDestroy() {
    Log.d("GZB", "聊天界面销毁了哈哈");
    // Clears RongIM's global listeners only if no newer activity has replaced this one's listener,
    // so closing an older screen does not leave a newer one without them.
    if (sendListener != null && sendListener == activeSendListener) {
      if (RongIM.getInstance() != null) {
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setConversationBehaviorListener(null);
      }
      activeSendListener = null;
    }
    sendListener = null;
    // cancelTask stops only the tasks whose canExecute is false; tasks that were never started are
    // left alone.
    cancelTask(joinGroupTask);
    cancelTask(saveGroupMessageTask);
    cancelTask(groupInfoTask);
    cancelTask(questionTask);
    cancelTask(consultantTask);
    super.onDestroy();
  }

  /**
   * The focus and window-token checks keep the call from running when no view holds focus.
   */
  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive() && getCurrentFocus() != null) {
      if (getCurrentFocus().getWindowToken() != null) {
        imm.hideSoftInputFromWindow(ConversationActivity.this.getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  /**
   * Asks the server to add customer service to the group, unless groupCache already marks
   * targetGroup with "1". The request body uses groupId, which holds the same value as targetId.
   */
  private void joinCustomerService(String targetGroup) {
    // The class lock covers only the status check and the start of the task. The status changes to
    // "1" only later, in handleResult, after a successful reply.
    synchronized (ConversationActivity.class) {
      if (!"1".equals(groupCache.getStatus(targetGroup))) {
        joinGroupTask = new HttpTask(this) {
          @Override public void onPostExecute(Object object) {
            handleResult((ResultInfo) object);
          }

          @Override public Object doInBackground(Object[] objects) {
            return request();
          }

          public void handleResult(ResultInfo result) {
            if (result.isSuccess()) {
              String userId = result.getData().getValue("userId");
              String userName = result.getData().getValue("name");
              String portraitUri = result.getData().getValue("portraitUri");
              // An empty portrait is replaced with "http:", so Uri.parse always gets a non-empty
              // string for the cached user info.
              if (TextUtils.isEmpty(portraitUri)) portraitUri = "http:";
              if (RongIM.getInstance() != null) {
                UserInfoCache.putUserInfo(new UserInfo(userId, userName, Uri.parse(portraitUri)));
              }
              if (groupCache != null) {
                // Marks the group as joined, which makes later calls to pullKefuIfNeeded and
                // joinCustomerService skip the request.
                groupCache.setStatus(targetId, "1");
              }
            }
          }

          public ResultInfo request(Void... params) {
            JsonNode paramMap = new JsonNode();
            paramMap.putValue("GroupId", groupId);
            paramMap.putValue("IsSendMsg", "0");
            return App.getNetworkService()
                .call(joinGroupTask, "RongCloudGroupJoinCustomerService", paramMap.toJsonString());
          }
        };
        joinGroupTask.execute();
      }
    }
  }

  /**
   * message is already a JSON string built in onSent and is passed to the server unchanged. The
   * reply is not used.
   */
  private void saveGroupMessage(final String message) {
    saveGroupMessageTask = new HttpTask(this) {
      @Override public void onPostExecute(Object object) {
        handleResult((ResultInfo) object);
      }

      @Override public Object doInBackground(Object[] objects) {
        return request();
      }

      public void handleResult(ResultInfo result) {
      }

      public ResultInfo request(Void... params) {
        return App.getNetworkService()
            .call(saveGroupMessageTask, "SaveRongCloudGroupMessage", message);
      }
    };
    saveGroupMessageTask.execute();
  }

  // pulls the customer service into the group once, before the first ordinary group message
  private void pullKefuIfNeeded(Message message, RongIM.SentMessageErrorCode sentMessageError) {

    // Only group messages that are not CentahouseRichContentMessage trigger the join, so sharing
    // an estate card alone does not pull in customer service.
    if (conversationType == Conversation.ConversationType.GROUP
        && !(message.getContent() instanceof CentahouseRichContentMessage)) {
      // groupCache is created in onCreate; rebuilding it here covers a null field when a send
      // arrives.
      if (groupCache == null) {
        groupCache = new GroupCache(App.appContext);
      }
      if (!"1".equals(groupCache.getStatus(targetId))) {
        joinCustomerService(targetId);
        Log.d("GZB", "正在拉入客服：" + targetId + ":" + "已拉入客服");
      } else {
        Log.d("GZB", "群id为：" + targetId + ":" + "已拉入客服");
      }
    }
    Log.d("GZB", "pullkefu  执行了 kkkkkkk");
  }

  /**
   * Reports a successfully sent private message to the server. sentMessageError is not used in the
   * request.
   */
  private void saveSentPrivateMessage(final Message message,
      RongIM.SentMessageErrorCode sentMessageError) {
    HttpTask task = new HttpTask(this) {
      @Override public void onPostExecute(Object result) {
        handleResult((ResultInfo) result);
      }

      @Override public Object doInBackground(Object[] params) {
        return request();
      }

      public ResultInfo request(Void... params) {
        JsonNode paramMap = new JsonNode();
        paramMap.putValue("SendUserID", message.getSenderUserId());
        paramMap.putValue("ReceiverUserID", message.getTargetId());
        // MsgType is fixed at "1" here, matching the private value of msgType.
        paramMap.putValue("MsgType", "1");
        // getSentTime is milliseconds since the epoch, formatted with DateUtils.DATE_TIME_FORMAT.
        String sendTime = DateUtils.DATE_TIME_FORMAT.format(new Date(message.getSentTime()));
        paramMap.putValue("SendTime", sendTime);
        MessageContent content = message.getContent();
        // Only TextMessage content adds ExtraContent and MsgContent; any other content type is
        // reported with sender, receiver, type and time only.
        if (content instanceof TextMessage) {
          TextMessage textMessage = (TextMessage) content;
          paramMap.putValue("ExtraContent", textMessage.getExtra());
          paramMap.putValue("MsgContent", textMessage.getContent());
        }
        return App.getNetworkService().call(this, "SetRongCloudPrivateMessage", paramMap.toJsonString());
      }

      public void handleResult(ResultInfo result) {
      }
    };
    task.execute();
  }

  /**
   * Loads group details for targetId, then updates the group cache, the cached user infos, kefuId,
   * phoneNumber and the title. Any exception while reading the reply is caught as a whole, so
   * steps already done before it stay applied.
   */
  public void refreshGroupInfo() {
    groupInfoTask = new HttpTask(this) {
      @Override public void onPostExecute(Object object) {
        handleResult((ResultInfo) object);
      }

      @Override public Object doInBackground(Object[] objects) {
        return request();
      }

      public void handleResult(ResultInfo result) {
        if (result.isSuccess()) {
          try {
            Log.d("GZB", "刷新了客服");
            // The group name and picture come from the GroupName2 and HeadUrl2 fields of the
            // reply.
            String groupId = result.getData().getValue("GroupID");
            String groupName = result.getData().getValue("GroupName2");
            String groupUlr = result.getData().getValue("HeadUrl2");
            Group group = new Group(groupId, groupName, Uri.parse(groupUlr));
            RongIM.getInstance().refreshGroupInfoCache(group);
            List<JsonNode> users = result.getData().getChildList("users");
            if (users != null && users.size() > 0) {
              for (int i = 0; i < users.size(); i++) {
                JsonNode user = users.get(i);
                String id = user.getValue("id");
                String userKefu = user.getValue("UserType");
                // Other members whose UserType is "客服" or "MO宝" get their name and picture cached;
                // the current user is always skipped.
                if (!App.userId.equals(id)
                    && RongIM.getInstance() != null
                    && "客服".equals(userKefu)) {
                  UserInfo userInfo2 =
                      new UserInfo(id, user.getValue("UserName"), Uri.parse(user.getValue("HeadUrl")));
                  UserInfoCache.putUserInfo(userInfo2);
                }
                if (!App.userId.equals(id)
                    && RongIM.getInstance() != null
                    && "MO宝".equals(userKefu)) {
                  UserInfo userInfo2 =
                      new UserInfo(id, user.getValue("UserName"), Uri.parse(user.getValue("HeadUrl")));
                  UserInfoCache.putUserInfo(userInfo2);
                }
                // Every other member who is not "客服" becomes kefuId and the profile button's
                // target, so the last such member in the list wins. For example, with users [self,
                // A "客服", B "MO宝"], kefuId ends up as B.
                if (!App.userId.equals(id) && RongIM.getInstance() != null && !"客服".equals(userKefu)) {
                  kefuId = id;
                  rightPic.setTag(kefuId);
                }
                // The "MO宝" member's Mobile becomes the phone number, and the phone button is
                // shown only when that number is non-empty.
                if ("MO宝".equals(userKefu)) {
                  phoneNumber = user.getValue("Mobile");
                  if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneButton.setVisibility(View.VISIBLE);
                  }
                }
              }
            }
            // For any group name other than "嗨哥", the question list is loaded and the rating bar
            // is shown. For "嗨哥", the profile button is hidden instead.
            if (!"嗨哥".equals(groupName)) {
              loadQuestions();
              if (yesLayout != null) {
                yesLayout.setVisibility(View.VISIBLE);
              }
            } else {
              rightPic.setVisibility(View.GONE);
            }
            setTitleText(groupName);
            // Members listed under CustomerServices with UserType "客服" are also cached. Unlike the
            // users loop, this one does not skip the current user.
            List<JsonNode> customerServices = result.getData().getChildList("CustomerServices");
            if (customerServices != null && customerServices.size() > 0) {
              Log.i("GZB", "刷新了客服");
              for (int i = 0; i < customerServices.size(); i++) {
                JsonNode customer = customerServices.get(i);
                String id = customer.getValue("id");
                String userKefu = customer.getValue("UserType");
                Log.d("GZB", "刷新了客服" + id);
                if (RongIM.getInstance() != null && "客服".equals(userKefu)) {
                  Log.d("GZB", "刷新了客服" + id);
                  UserInfo userInfo =
                      new UserInfo(id, customer.getValue("UserName"), Uri.parse(customer.getValue("HeadUrl")));
                  UserInfoCache.putUserInfo(userInfo);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      public ResultInfo request(Void... params) {
        JsonNode paramMap = new JsonNode();
        // The group is looked up through the UserID field with Type "2".
        paramMap.putValue("UserID", targetId);
        paramMap.putValue("Type", "2");
        paramMap.putValue("IsHai", "1");
        return App.getNetworkService().call(groupInfoTask, "GetRongCloudGroupOrUserInfo", paramMap.toJsonString());
      }
    };
    groupInfoTask.execute();
  }

  private String ratingContent = "";
  private TextView yesText;
  private ImageView arrowImage;
  private LinearLayout yesLayout;
  private EditText editText;

  /**
   * For private chats, loads the consultant's details. On success it shows the phone and profile
   * buttons and the rating bar, and makes the consultant the rating and profile target.
   */
  private void loadConsultantInfo() {
    consultantTask = new HttpTask(this) {
      @Override public void onPostExecute(Object object) {
        handleResult((ResultInfo) object);
      }

      @Override public Object doInBackground(Object[] objects) {
        return request();
      }

      public ResultInfo request(Void... params) {
        JsonNode paramMap = new JsonNode();
        paramMap.putValue("ConsultantID", consultantId);
        return App.getNetworkService().call(consultantTask, "GetConsultantInfo", paramMap.toJsonString());
      }

      public void handleResult(ResultInfo result) {
        if (result.isSuccess()) {
          phoneButton.setVisibility(View.VISIBLE);
          rightPic.setVisibility(View.VISIBLE);
          // Title serves both as the page title and as the consultant's display name in the cached
          // user info.
          phoneNumber = result.getData().getValue("Mobile");
          String title = result.getData().getValue("Title");
          if (yesLayout != null) {
            yesLayout.setVisibility(View.VISIBLE);
          }
          setTitleText(title);
          String imgFilePath = result.getData().getValue("ImgFilePath");
          UserInfo consultantInfo = new UserInfo(consultantId, title, Uri.parse(imgFilePath));
          UserInfoCache.putUserInfo(consultantInfo);
          rightPic.setTag(consultantId);
          kefuId = consultantId;
        }
      }
    };
    consultantTask.execute();
  }

  /**
   * Fetches the preset question list with an empty request body. It can be started from both
   * initPrivateChat and refreshGroupInfo.
   */
  private void loadQuestions() {
    questionTask = new HttpTask(this) {

      @Override public void onPostExecute(Object object) {
        handleResult((ResultInfo) object);
      }

      @Override public Object doInBackground(Object[] objects) {
        return request();
      }

      public ResultInfo request(Void... params) {
        JsonNode paramMap = new JsonNode();
        return App.getNetworkService().call(questionTask, "GetQuestionList", paramMap.toJsonString());
      }

      public void handleResult(ResultInfo result) {
        // Only a result without data is skipped. A failed result still reaches showQuestions,
        // which ignores an empty or missing "Obj" list.
        if (result.data != null) {
          List<JsonNode> resultList = result.data.getChildList("Obj");
          showQuestions(resultList);
        }
      }
    };
    questionTask.execute();
  }

  /**
   * Replaces the question list with the QuestionValue of each returned item and opens the wheel.
   * Nothing changes when the list is empty.
   */
  private void showQuestions(List<JsonNode> resultList) {
    if (!DataUtils.isEmpty(resultList)) {
      // questionWheel exists only after onStart has built the custom bar. A list that arrives
      // earlier is dropped and questions keeps its old contents.
      if (questionWheel != null) {
        if (customView != null) {
          customView.findViewById(R.id.ll_question).setVisibility(View.VISIBLE);
        }
        // Clearing first means a second load replaces the list instead of adding duplicates.
        questions.clear();
        for (int i = 0; i < resultList.size(); i++) {
          JsonNode questionNode = resultList.get(i);
          String questionValue = questionNode.getValue("QuestionValue");
          questions.add(questionValue);
        }
        questionWheel.setItems(questions);
        questionWheel.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.arrow_more_down);
      }
    }
  }

  /**
   * Null-safe. A task is cancelled only when canExecute returns false.
   */
  public void cancelTask(HttpTask task) {
    if (task != null) {
      if (!task.canExecute()) {
        task.cancel();
      }
    }
  }

  /**
   * With the keyboard open, back only hides it. Otherwise the screen finishes with the jump_left
   * animation. In both cases the event is still passed to super.onKeyDown.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (KeyboardUtils.isKeyboardActive(this)) {
        hideKeyboard();
      } else {
        finish();
        overridePendingTransition(R.anim.jump_left_in, R.anim.jump_left_out);
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Returning false from these callbacks lets RongIM apply its own default handling.
   */
  @Override
  public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
      UserInfo userInfo) {
    Log.d("GZB", "点击了图像，，，，");
    return false;
  }

  @Override public boolean onUserPortraitLongClick(Context context,
      Conversation.ConversationType conversationType, UserInfo userInfo) {
    return false;
  }

  /**
   * Tapping a CentahouseConsultRichContentMessage opens a new group chat with the consultant for
   * the estate in the message, and returning true stops RongIM's default handling. Any other
   * message returns false.
   */
  @Override public boolean onMessageClick(Context context, View view, Message message) {
    MessageContent messageContent = message.getContent();
    boolean flag = false;
    Log.d("GZB", "点击了消息啊哈哈哈哈");
    if (messageContent instanceof CentahouseConsultRichContentMessage) {
      CentahouseConsultRichContentMessage consultRichContentMessage =
          ((CentahouseConsultRichContentMessage) messageContent);
      String consultId = consultRichContentMessage.getConsultID();
      consultRichContentMessage.getServiceID();
      Log.d("GZB",
          consultId + ":" + consultRichContentMessage.getConsultID() + ":" + consultRichContentMessage
              .getCousultName());
      // The consult ID is passed as the employee id of the new group.
      createGroupChat(consultId, consultRichContentMessage.getEstateID(),
          consultRichContentMessage.getEstateName());
      flag = true;
    }
    return flag;
  }

  @Override public boolean onMessageLongClick(Context context, View view, Message message) {
    Log.d("GZB", "长按了消息哈哈哈");
    return false;
  }

  @Override public boolean onMessageLinkClick(Context context, String s) {
    return false;
  }

  /**
   * Inner class, so its callbacks read this activity's conversationType, groupId and msgType.
   */
  private class SendMessageListener implements RongIM.OnSendMessageListener {
    /**
     * Runs before each send. It returns the message unchanged and only triggers the customer
     * service join when needed.
     */
    @Override public Message onSend(Message message) {
      pullKefuIfNeeded(message, null);
      return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
      // A non-null error code is only logged; the sent status checks below decide what gets
      // reported.
      if (sentMessageErrorCode != null) {
        Log.d("GZB",
            "发送聊天的回调：" + sentMessageErrorCode.getValue() + ":" + sentMessageErrorCode.getMessage());
      }

      // Only messages with status SENT are reported. Private ones go through
      // saveSentPrivateMessage.
      if (message.getSentStatus() == Message.SentStatus.SENT
          && message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
        saveSentPrivateMessage(message, sentMessageErrorCode);
      }

      if (message.getSentStatus() == Message.SentStatus.SENT
          && message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
        MessageContent mc = message.getContent();
        if (mc instanceof TextMessage) {
          TextMessage textMessage = (TextMessage) mc;
          JsonNode paramMap = new JsonNode();
          // Group text messages are reported under groupId with the current user's name and
          // picture from settings, and with the current time rather than the message's sent time.
          paramMap.putValue("GroupID", groupId);
          paramMap.putValue("MsgContent", textMessage.getContent());
          paramMap.putValue("SendUserID", App.userId);
          paramMap.putValue("SendUserName", App.getSettingOrEmpty("TrueName"));
          paramMap.putValue("SendUserHeadUrl", App.getSettingOrEmpty("PicPath"));
          paramMap.putValue("SendTime", DateUtils.getCurrentDateTime());
          paramMap.putValue("MsgType", msgType);
          saveGroupMessage(paramMap.toJsonString());
          Log.d("GZB", "onSent-TextMessage:" + textMessage.getContent());
        } else if (!(mc instanceof RichContentMessage) && mc instanceof CentahouseRichContentMessage) {
          CentahouseRichContentMessage richContentMessage = (CentahouseRichContentMessage) mc;
          JsonNode paramMap = new JsonNode();
          paramMap.putValue("GroupID", groupId);
          paramMap.putValue("MsgContent", richContentMessage.getEstateName());
          paramMap.putValue("SendUserID", App.userId);
          paramMap.putValue("SendUserName", App.getSettingOrEmpty("TrueName"));
          paramMap.putValue("MsgContentType", "001");
          paramMap.putValue("SendUserHeadUrl", App.getSettingOrEmpty("PicPath"));
          paramMap.putValue("EstateAddress", richContentMessage.getEstateAddress());
          paramMap.putValue("EstateID", richContentMessage.getEstateID());
          paramMap.putValue("EstatePrice", richContentMessage.getEstateAprice());
          paramMap.putValue("ImgPath", richContentMessage.getImagPath());
          paramMap.putValue("Url", richContentMessage.getUrl());
          paramMap.putValue("SendTime", DateUtils.getCurrentDateTime());
          paramMap.putValue("MsgType", msgType);
          saveGroupMessage(paramMap.toJsonString());
          Log.d("GZB", "onSent-CentaRichMessage:" + richContentMessage.getEstateAddress());
        }
      }
      // Always returns true, whatever the send result.
      return true;
    }
  }

  /**
   * Asks the server to create a group for the employee and estate. On success it opens the new
   * group chat and closes this screen; on failure it shows the server's error.
   */
  public void createGroupChat(final String empId, final String estateId, final String estateName) {
    createGroupTask = new HttpTask(this) {
      @Override public void onPostExecute(Object object) {
        handleResult((ResultInfo) object);
      }

      @Override public Object doInBackground(Object[] objects) {
        return request();
      }

      public void handleResult(ResultInfo result) {
        if (result.isSuccess()) {
          String groupId = result.getData().getValue("GroupID");
          result.getData().getValue("EmpID");
          String groupName = result.getData().getValue("GroupName2");
          String groupHeadUrl2 = result.getData().getValue("HeadUrl2");
          startGroupChat2(groupId, groupName, groupHeadUrl2);
          ConversationActivity.this.finish();
        } else {
          result.showFailure(context);
        }
      }

      public ResultInfo request(Void... params) {
        JsonNode paramMap = new JsonNode();
        paramMap.putValue("EmpId", empId);
        paramMap.putValue("UserId", App.userId);
        paramMap.putValue("EstateID", estateId);
        paramMap.putValue("EstateName", estateName);
        return App.getNetworkService()
            .call(createGroupTask, "CreateRongCloudGroup", paramMap.toJsonString());
      }
    };
    createGroupTask.setProgressDialog("发起聊天中.....");
    createGroupTask.execute();
  }

  /**
   * Registers the estate templates and opens the group chat. It then caches the current user's
   * info after a 50 ms delay and updates the cached group name and picture with the values the
   * server returned.
   */
  public void startGroupChat2(String groupId, String groupName, String groupHeadUrl2) {
    if (RongIM.getInstance() != null) {
      RongIM.registerMessageTemplate(new EstateTemplate());
      RongIM.registerMessageTemplate(new CentahouseTemplate());
      Log.d("GZB", "开启群聊:" + groupId);
      RongIM.getInstance().startGroupChat(this, groupId, groupName);
      // The user info is cached on a new Handler, after startGroupChat has been called.
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          String userProt = App.getSettingOrEmpty("PicPath");
          if (!TextUtils.isEmpty(App.userId)) {
            UserInfo userInfo =
                new UserInfo(App.userId, App.getSettingOrEmpty("TrueName"), Uri.parse(userProt));
            UserInfoCache.putUserInfo(userInfo);
          }
        }
      }, 50);
      Log.d("GZB", "groupUlr的地址是多少，。。。。" + groupHeadUrl2);
      Group group = new Group(groupId, groupName, Uri.parse(groupHeadUrl2));
      RongIM.getInstance().refreshGroupInfoCache(group);
    }
  }

  /**
   * Builds the rating dialog. Moving the stars updates serviceStar; submit stores the trimmed text
   * in ratingContent, then calls submitRating and closes the dialog.
   */
  public void showRatingDialog(String cancel, String confirm) {
    InputDialog.Builder builder = new InputDialog.Builder(this);
    builder.setNegativeButton(cancel, new InputDialog.OnCancelListener() {
      @Override public void onClick(View view, InputDialog dialog) {
        dialog.dismiss();
      }
    }).setPositiveButton(confirm, new InputDialog.OnConfirmListener() {
      @Override public void onClick(View view, InputDialog dialog) {
        EditText et = (EditText) dialog.getContentView().findViewById(R.id.et);
        String s = et.getText().toString().trim();
        ratingContent = s;
        submitRating();
        dialog.dismiss();
      }
    });
    InputDialog inputDialog = builder.build();
    MyRatingBar rb = (MyRatingBar) inputDialog.getContentView().findViewById(R.id.rt);
    rb.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
      @Override public void onRatingChanged(float f) {
        // The rating is truncated to a whole star with a minimum of one: 3.5 becomes "3", and 0.5
        // becomes 0 and then "1".
        int rating = (int) f;
        if (rating == 0) {
          rating = 1;
        }
        serviceStar = "" + rating;
      }
    });
    inputDialog.setCanceledOnTouchOutside(true);
    inputDialog.show();
  }
}
