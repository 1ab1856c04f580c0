/*
 * Chat screen for one conversation, single or group, opened with a GroupInfo parcel stored under
 * "SESSION_ID_PARAMS". setupView and onNewIntent both run initSession, which checks the session,
 * rebuilds the adapter, view models, audio recorder and panel helper, and asks ChatLoader for
 * stored history; each page comes back through onMessagesLoaded. Outgoing text, voice, image,
 * video and file messages are added to the adapter first, then sent to the presenter as JSON; the
 * presenter answers through updateMessageAt or onSendStatusChanged. Incoming messages arrive
 * through SessionListViewModel; those for another session raise an in-app notice instead of
 * entering the list. chatMap keeps the latest message per session and is posted to the session
 * list on sends, back press and destroy.
 */
package com.seltarel.oa.ui.chat;

import com.seltarel.oa.http.server.ReleaseServer;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.effective.android.panel.view.panel.PanelView;
import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.base.BaseMvpActivity;
import com.seltarel.oa.bean.event.QueryData;
import com.seltarel.oa.bean.event.UpdateChatInfoEvent;
import com.seltarel.oa.common.HaoYaoApplication;
import com.seltarel.oa.db.GreenDaoManager;
import com.seltarel.oa.http.HttpData;
import com.seltarel.oa.ui.chat.adapter.MessageAdapter;
import com.seltarel.oa.ui.chat.contact.GroupMemberChooseActivity;
import com.seltarel.oa.ui.chat.emotion.EmotionPagerView;
import com.seltarel.oa.ui.chat.util.video.TakePhotoActivity;
import com.seltarel.oa.ui.chat.util.video.VideoViewActivity;
import com.seltarel.oa.ui.chat.view.AutoHidePanelRecyclerView;
import com.seltarel.oa.ui.chat.view.ChooseAitDialog;
import com.seltarel.oa.ui.chat.view.TIMMentionEditText;
import com.seltarel.oa.ui.filepicker.FilePickerActivity;
import com.seltarel.oa.ui.function.activity.FeedBackActivity;
import com.seltarel.oa.ui.function.dialog.MessageDialog;
import com.seltarel.oa.ui.function.livedata.ChatRoomViewModel;
import com.seltarel.oa.ui.function.livedata.SessionListViewModel;
import com.seltarel.oa.ui.function.livedata.SingleLiveEvent;
import com.seltarel.oa.utils.AppUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.request.PostRequest;
import com.hjq.toast.ToastUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import aop.SingleClick;
import audio.AudioRecorderPanel;
import audio.MediaPlayListener;
import audio.AudioPlayerManager;
import app.contact.ChatMember;
import app.contact.ContactInfo;
import app.contact.GroupSessionDetail;
import app.contact.MentionItem;
import contract.ChatMessageView;
import com.effective.android.panel.PanelSwitchHelper;
import emotion.EmotionSource;
import model.FileItem;
import app.filepicker.DocumentScanner;
import app.filepicker.FileSelection;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import app.model.GroupInfo;
import app.model.MessageItem;
import app.model.SessionListEntry;
import app.model.VideoInfo;
import notice.NoticeView;
import app.permission.PermissionCheck;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.lxj.xpopup.XPopup;
import app.presenter.ChatMessagePresenter;
import app.chat.PushNotificationHandler;
import app.util.AppManager;
import app.util.CommonUtils;
import app.util.FileTypeUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.SharedPrefsUtils;
import app.util.ThreadPoolUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class receives file-reader results through ValueCallback<String> (passed to
 * QbSdk.openFileReader as this) and history pages through ChatLoader.LoadListener, and acts as the
 * presenter's view through ChatMessageView.
 */
@SuppressLint("StaticFieldLeak")
public class MessageActivity extends BaseMvpActivity<ChatMessageView, ChatMessagePresenter> implements ChatMessageView, ValueCallback<String>, ChatLoader.LoadListener {

    /**
     * Request code for TakePhotoActivity; onActivityResult passes its result to handleVideoResult.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    /**
     * Results arriving with this code are read as picture-selector output by handleSelectedFiles.
     */
    private static final int FILE_REQUEST_CODE = 188;
    /**
     * Request code for both file pickers: the system document picker on Android Q and above,
     * FilePickerActivity below it; onActivityResult branches on the same SDK check.
     */
    private static final int SAF_FILE_REQUEST_CODE = 1;

    private ImageView mAddButton;
    private Button mSendBtn;

    private TIMMentionEditText mEditText;
    private AutoHidePanelRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView emotionBtn;
    private LinearLayout mLlParentView;
    private ImageView mEmotionVoice;
    private Button mVoiceText;
    /**
     * True while the hold-to-record button replaces the text field; toggleVoiceRecord and
     * toggleVoiceInput flip it, and onPanelTriggerClick forces it back to false.
     */
    private boolean isShowVoice = false;
    private AudioRecorderPanel audioRecorderPanel;
    private TitleBar mTitleBar;
    /**
     * Built once by initPanelSwitch and then reused, so a repeated initSession only re-attaches it
     * to the list.
     */
    private PanelSwitchHelper mHelper;

    //表情面板
    private PanelView emotionPanelView;
    //自定义面板
    private PanelView customPanelView;
    private LinearLayoutManager mLinearLayoutManager;
    private MessageAdapter mAdapter;
    /**
     * Backing list given to the adapter; initRecyclerView empties it and onMessagesLoaded refills
     * it when the first page arrives.
     */
    private List<MessageItem> chatModelList;

    /**
     * LiveData from SessionListViewModel that receives chatMap so the session list can show each
     * session's newest message.
     */
    private SingleLiveEvent<HashMap<Long, MessageItem>> sendChatModel;


    /**
     * Local copy of the FileSelection singleton's list; sendSelectedFiles sends only its first
     * entry and then empties it.
     */
    private List<FileItem> selectFiles;

    /**
     * Session being shown; replaced by onNewIntent, and every send reads its session id.
     */
    private GroupInfo sessionParams;
    /**
     * Peer user id for single chats; initSession sets it to null in groups, so the send payload
     * then carries a null "toUserId".
     */
    private String receiveUserId = "";
    /**
     * String form of the stored "userId"; used to skip the current user in member lists and to
     * match @ targets in callStr.
     */
    private String loginId = "";

    private ArrayList<LocalMedia> selImageList = null;
    /**
     * Rebuilt from each member fetch and handed to ChooseAitDialog.
     */
    private ArrayList<ChatMember> groupMember = null;

    /**
     * Peer avatar URL for single chats, filled from the local contact record in initRecyclerView.
     */
    private String receiverHeadUrl = "";

    //加载更多时使用
    private int index = 0;
    /**
     * Set while a load-more page is pending so pull-to-refresh and update events do not start
     * another load; onMessagesLoaded clears it.
     */
    private boolean isRefresh = false;
    private boolean isGroup = false;
    /**
     * LiveData from ChatRoomViewModel that receives readSet, the ids of sessions opened on this
     * screen.
     */
    private SingleLiveEvent<HashSet<Long>> sessionUnReadNumber;

    /**
     * True only when the screen was reused through onNewIntent; onDestroy then posts a QueryData
     * carrying this session id.
     */
    private boolean mIsInstanceStart = false;
    /**
     * True when the group's id is in the application's ignore set; incoming messages then vibrate
     * only when callStr names "all" or the current user.
     */
    private boolean mIsIgnore = false;
    /**
     * Keeps saveSessionIfNew from posting QueryData(true) more than once per session opening;
     * onNewIntent resets it.
     */
    private boolean mHadSendEventBus = false;

    private TextView messageName;
    private ImageView mCreateGroup;
    private TextView mLookGroupInfo;

    /**
     * Labels for the menu anchored on the create-group button: position 0 starts a group chat,
     * position 1 opens feedback.
     */
    public String[] tipList = {"发起群聊", "举报与投诉"};

    /**
     * Gap between the bottom of the last visible row and the list's padded bottom, kept up to date
     * by the scroll listener in initPanelSwitch and read by the content scroll measurer.
     */
    private int unfilledHeight = 0;


    /**
     * Session ids posted to sessionUnReadNumber; initViewModels adds the current id.
     */
    private HashSet<Long> readSet = new HashSet<>();
    /**
     * Latest message per session id; saveChatModel overwrites the entry each time, so only the
     * newest one per session is kept.
     */
    private HashMap<Long, MessageItem> chatMap = new HashMap<>();

    /**
     * Shared by handleIncomingMessage and playNewMessageAlert: when it is already true, the next
     * alert cancels the vibration and clears it instead of starting a new one.
     */
    private boolean isVirating = false;
    /**
     * Set in onPause and cleared in onResume; incoming messages for the open session do not
     * vibrate while it is true.
     */
    private boolean isPause = false;
    /**
     * Session info for each in-app notice shown, keyed by session id; onSessionNoticeClick reads
     * it, and initSession empties it.
     */
    private HashMap<Long, GroupInfo> sessionMap = new HashMap<>();

    // 震动模式
    private final long[] vibrateArray = {150, 300, 150, 300};

    @Override
    public ChatMessagePresenter createPresenter() {
        // The presenter keeps this activity as its view and reports send results back through
        // updateMessageAt and onSendStatusChanged.
        return new ChatMessagePresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_chat;
    }

    /**
     * 启动方法
     */
    public static void start(Activity activity, GroupInfo groupInfo) {
        // Places the session under "SESSION_ID_PARAMS", the same key that setupView, onNewIntent
        // and onSessionNoticeClick use.
        Intent intent = new Intent(activity, MessageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SESSION_ID_PARAMS", groupInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }


    @Override
    public void setupView(Bundle savedInstanceState) {
        // Registers with the app's activity stack and with EventBus before initSession; onDestroy
        // unregisters from both.
        AppManager.Companion.getInstanceDelegate().pushActivity(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        sessionParams = (GroupInfo) getIntent().getParcelableExtra("SESSION_ID_PARAMS");
        // A fresh creation is not an onNewIntent reuse, so onDestroy will not post the
        // session-specific QueryData.
        mIsInstanceStart = false;
        initSession();
    }



    @Override
    public void prepare() {
        // initSession reads several of these views and chatModelList, so they must be bound and
        // created before it runs.
        mTitleBar = findViewById(R.id.tb_chat_us_title);
        messageName = findViewById(R.id.message_name);
        mCreateGroup = findViewById(R.id.create_group);
        mLookGroupInfo = findViewById(R.id.look_group_info);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        emotionBtn = findViewById(R.id.emotion_btn);
        mEditText = findViewById(R.id.edit_text);
        recyclerView = findViewById(R.id.recycler_view);
        mSendBtn = findViewById(R.id.send_btn);
        mAddButton = findViewById(R.id.add_btn);
        mEmotionVoice = findViewById(R.id.emotion_voice);
        mVoiceText = findViewById(R.id.chat_voice_input);
        emotionPanelView = findViewById(R.id.panel_emotion);
        customPanelView = findViewById(R.id.panel_addition);
        mLlParentView = findViewById(R.id.chat_parent);
        chatModelList = new ArrayList<>();
        selImageList = new ArrayList<>();
        groupMember = new ArrayList<>();
    }

    @Override
    public void initAfterData() {
        // Wires the input row; the watcher below keeps mention ranges aligned with the text and
        // switches between the add and send buttons.
        mEmotionVoice.setOnClickListener(view -> onVoiceToggleClick(view));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before count characters at start are replaced by after characters, so
                // ranges can still be matched against the old text. Example: typing two characters
                // at position 0 gives removeMentionsInRange(0, 0, 2), which shifts a mention at
                // 3..7 to 5..9.
                if (isGroup && start < mEditText.getText().length()) {
                    removeMentionsInRange(start, start + count, after - count);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add button and the send button share the same slot: only one of them is
                // visible, depending on whether the field has text.
                if (CommonUtils.hasText(s)) {
                    mAddButton.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.VISIBLE);
                } else {
                    mAddButton.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.GONE);
                }
                // 群聊中输入@时拉取群成员
                if (isGroup && count == 1 && !TextUtils.isEmpty(s) && s.toString().charAt(start) == '@') {
                    fetchConversationUsers(sessionParams.getSessionId());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSendBtn.setOnClickListener(view -> onSendClick(view));
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                // Before leaving, the last message in the list is recorded as this session's
                // latest and chatMap is posted, so the session list shows it without a reload.
                if (sessionParams != null && chatModelList != null && sendChatModel != null && chatModelList.size() > 0) {
                    MessageItem lastItem = chatModelList.get(chatModelList.size() - 1);
                    if (lastItem != null) {
                        saveChatModel(sessionParams.getSessionId(), lastItem);
                        sendChatModel.postValue(chatMap);
                    }
                }
                AppManager.Companion.getInstanceDelegate().finishActivity(MessageActivity.this);
            }

            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onTitleClick(View view) {
            }
        });
        // Pull-to-refresh loads the next older page rather than reloading the newest one.
        swipeRefreshLayout.setOnRefreshListener(() -> onLoadMore());
        // Both title-bar icons go through onClick and then handleChatMenuClick.
        setOnClickListener(R.id.create_group);
        setOnClickListener(R.id.look_group_info);
    }


    /**
     * 发起群聊 / 举报与投诉 菜单
     */
    public final void showGroupCreateMenu() {

        // Back press does not close the popup. Starting a group chat passes the current peer id to
        // the member chooser and then finishes this screen; the feedback entry leaves it open.
        new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .atView(mCreateGroup)
                .asAttachList(tipList, null, (position, item) -> {
                    if (position == 0) {
                        //发起群聊
                        GroupMemberChooseActivity.Companion.start(this, null, null, receiveUserId);
                        AppManager.Companion.getInstanceDelegate().finishActivity(MessageActivity.this);
                    } else if(1 == position){
                        //举报和投诉
                        FeedBackActivity.Companion.start(this, true);
                    }

                }).show();

    }


    /**
     * 群成员信息
     */
    public final void fetchConversationUsers(Long sessionId) {
        // Posts the session id as "conId" and turns the reply into mention candidates. The founder
        // entry becomes an "所有人" (everyone) item when the current user is the founder; otherwise
        // it is listed like any other member. Non-founder rows for the current user are skipped.
        if (sessionId == null)
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("conId", sessionId.toString());
        ((PostRequest) EasyHttp.post(this).api("im/getConversionUser")
                .body(params))
                .request(new OnHttpListener<HttpData<ArrayList<GroupSessionDetail>>>() {


                    @Override
                    public void onStart(Call call) {
                        // The loading dialog is created in initSession only for groups, which is
                        // the only case in which the text watcher calls this fetch.
                        dialog.show();
                    }

                    @Override
                    public void onSucceed(HttpData<ArrayList<GroupSessionDetail>> result) {
                        // Cleared on every response, so typing '@' again does not add the members
                        // twice.
                        groupMember.clear();
                        if (result != null ) {
                            ArrayList<GroupSessionDetail> list = result.getData();
                            if (list != null) {

                                for (GroupSessionDetail item : list) {
                                    if("1".equals(item.getIsFounder())) {
                                        if(loginId.equals(item.getUserId())) {
                                            ChatMember all = new ChatMember();
                                            all.setSelected(true);
                                            all.setName("所有人");
                                            // Sentinel id and avatar marking the everyone item, so
                                            // it can be told apart from real member ids.
                                            all.setUserId(-99999L);
                                            all.setHeadImg("-99999");
                                            groupMember.add(all);
                                        } else {
                                            ChatMember member = new ChatMember();
                                            member.setName(item.getUserName());
                                            member.setUserId(Long.valueOf(item.getUserId()));
                                            member.setHeadImg(item.getHeadImg());
                                            groupMember.add(member);
                                        }
                                    } else {
                                        if(loginId.equals(item.getUserId()))continue;
                                        ChatMember member = new ChatMember();
                                        member.setName(item.getUserName());
                                        member.setUserId(Long.valueOf(item.getUserId()));
                                        member.setHeadImg(item.getHeadImg());
                                        groupMember.add(member);
                                    }
                                }

                                // The picker opens only when at least one member remains; the
                                // chosen user is inserted only if the screen is still a group.
                                if(null != groupMember && groupMember.size() > 0) {
                                    ChooseAitDialog.Builder builder = new ChooseAitDialog.Builder(MessageActivity.this, groupMember);
                                    builder.show();
                                    builder.setListener(((userId, mentionText) -> {
                                        if(isGroup) {
                                            MentionItem mention = new MentionItem(mentionText, userId);
                                            insertMention(mention);
                                        }
                                    }));
                                }
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed request is only logged; onEnd below still dismisses the loading
                        // dialog.
                        LogUtils.error(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        // onEnd runs after both success and failure, so the dialog shown in
                        // onStart is closed either way.
                        dialog.dismiss();
                    }
                });
    }

    @SuppressLint("NonConstantResourceId")
    private void handleChatMenuClick(View view) {
            switch (view.getId()) {
                case R.id.create_group: {
                    showGroupCreateMenu();
                    break;
                }
                case R.id.look_group_info: {
                    // sessionParams must be set here; the button is visible only for groups, and
                    // initSession finishes the screen when sessionParams is null.
                    MessageManagerActivity.Companion.start(MessageActivity.this, this.sessionParams.getSessionId().toString(), true, messageName.getText().toString(), mIsIgnore);
                    break;
                }
            }
    }

    @Override
    @SingleClick
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The SingleClick annotation is applied at this entry point, so both menu buttons share
        // it.
        handleChatMenuClick(view);
    }

    @Override
    public void onReceiveValue(String s) {
        // Result callback from QbSdk.openFileReader; the value is only logged.
        LogUtils.info("------------>>" + s);
    }

    public final void resetPanelHelper() {
        // Collapses any open panel or keyboard; toggleVoiceRecord calls it before switching input
        // modes.
        if (mHelper != null) {
            mHelper.resetState();
        }
    }

    /**
     * Sends only when the returned VideoInfo has both a video path and a thumbnail path. The
     * duration is getVideoTime() divided by 1000 with integer division, so 15300 becomes 15.
     */
    public final void handleVideoResult(@Nullable Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        VideoInfo params = data.getExtras().getParcelable("video_params");
        String videoPath = "";
        String videoImgPath = "";
        int videoWidth = 0;
        int videoHeight = 0;
        long totalSize = 0;
        if (params != null) {
            videoPath = params.getVideoPath();
            videoImgPath = params.getVideoImgPath();
            videoWidth = params.getVideoWidth();
            videoHeight = params.getVideoHeight();
            totalSize = params.getVideoTime();
        }

        if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
            if (videoImgPath != null && !TextUtils.isEmpty(videoImgPath)) {
                ArrayList<File> sel = new ArrayList<>();
                sel.add(new File(videoPath));
                ArrayList<File> thumImgSel = new ArrayList<>();
                thumImgSel.add(new File(videoImgPath));
                sendVideoMessage(videoWidth, videoHeight, (int) (totalSize / 1000), sel, thumImgSel, videoPath, -1);
            }
        }
    }

    public final void handleSelectedFiles(@Nullable Intent data) {
        // The path for each item is chosen by the order described below, and all chosen files go
        // out as one image send. Width and height come from the first selected item, and the
        // placeholder path is the first collected file.
        List<LocalMedia> fileList = PictureSelector.obtainSelectorList(data);
        ArrayList<File> sel = new ArrayList<>();
        if (fileList != null && fileList.size() > 0) {
            for (LocalMedia file : fileList) {
                // Path precedence: local path for local items. For others: file path, then content
                // path, then the compressed file.
                if (file.isToSandboxPath()) {
                    if (!TextUtils.isEmpty(file.getSandboxPath())) {
                        sel.add(new File(file.getSandboxPath()));
                    }
                } else {
                    if (!TextUtils.isEmpty(file.getPath())) {
                        sel.add(new File(file.getPath()));
                    } else if (!TextUtils.isEmpty(file.getRealPath())) {
                        sel.add(new File(file.getRealPath()));
                    } else if (!TextUtils.isEmpty(file.getCompressPath())) {
                        sel.add(new File(file.getCompressPath()));
                    }
                }

            }
        }
        if (fileList != null && fileList.size() > 0) {
            LocalMedia image = fileList.get(0);
            sendImageMessage(image.getWidth(), image.getHeight(), sel, new ArrayList<>(), sel.get(0).getPath(), -1);
        }
    }

    // 初始化 Panel 切换逻辑
    public final void initPanelSwitch() {
        // The helper and the scroll listener are created only on the first call; later calls just
        // attach the existing helper to the list again.
        if (mHelper == null) {

            mHelper = new PanelSwitchHelper.Builder(this)

                    .addEditTextFocusChangeListener((view, hasFocus) -> onEditFocusChanged(view, hasFocus))

                    .addViewClickListener(view -> onPanelTriggerClick(view))

                    .addPanelChangeListener(new com.effective.android.panel.interfaces.listener.OnPanelChangeListener() {

                        @Override
                        @SuppressLint("NonConstantResourceId")
                        public void onPanelSizeChange(com.effective.android.panel.view.panel.IPanelView triggerViewController, boolean isBuild, int oldW, int oldH, int w, int h) {
                            // Only PanelView instances are set up, and they are set up with the
                            // new width and height, so the emotion pager is sized to the actual
                            // panel.
                            if (triggerViewController instanceof PanelView) {
                                onPanelShown(((PanelView) triggerViewController), w, h);
                            }
                        }

                        @Override
                        public void onKeyboard() {
                            // With the keyboard showing, no panel is open, so the emotion button
                            // loses its selected state.
                            emotionBtn.setSelected(false);
                        }

                        @Override
                        public void onPanel(com.effective.android.panel.view.panel.IPanelView triggerViewController) {
                            if (triggerViewController instanceof PanelView) {
                                // The emotion button stays selected only while the emotion panel
                                // itself is the one shown.
                                emotionBtn.setSelected(triggerViewController == emotionPanelView);
                            }

                        }

                        @Override
                        public void onNone() {
                            // With neither keyboard nor panel open, both panels are hidden and the
                            // emotion button is deselected.
                            CommonUtils.hideViews(emotionPanelView, customPanelView);
                            emotionBtn.setSelected(false);
                        }

                    })

                    .addContentScrollMeasurer(new com.effective.android.panel.interfaces.ContentScrollMeasurer() {
                        @Override
                        public int getScrollDistance(int judgeHeight) {
                            // Content scrolls only by the part not already taken up by empty space
                            // under the last row. Example: when a panel needs 600px and 200px are
                            // unfilled, the list scrolls by 400px.
                            return judgeHeight - unfilledHeight;
                        }

                        @Override
                        public int getScrollViewId() {
                            // The view id here must match the list bound in prepare, so that the
                            // list is the view that gets scrolled.
                            return R.id.recycler_view;
                        }
                    })

                    .logTrack(true)
                    .build();

            // Recomputes unfilledHeight after each scroll. Example: list height 1000, bottom
            // padding 20, last child bottom 700 gives 1000 - 20 - 700 = 280.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        int childCount = recyclerView.getChildCount();
                        // With no children there is no last row to measure, so the previous value
                        // is kept.
                        if (childCount > 0) {
                            View view = recyclerView.getChildAt(childCount - 1);
                            int bottomMarginHeight = view.getBottom();
                            int listViewBottomValidHeight = recyclerView.getHeight() - recyclerView.getPaddingBottom();
                            unfilledHeight = listViewBottomValidHeight - bottomMarginHeight;
                        }
                    }
                }
            });
        }
        // Also lets the list hide the panel on its own; it has to run on every initSession because
        // that call creates a new adapter but keeps the same list.
        recyclerView.setPanelSwitchHelper(mHelper);
    }

    @SuppressLint("NonConstantResourceId")
    public final void onPanelShown(PanelView panelView, final int w, final int h) {
        // The emotion pager gets the panel height minus 72dp, converted to pixels for this screen
        // (for example 800px at density 2 gives 800 - 144 = 656). The additions panel rebinds its
        // four actions each time; rebinding only replaces the earlier listeners.
        switch (panelView.getId()) {
            case R.id.panel_emotion:
                EmotionPagerView pagerView = findViewById(R.id.view_pager);
                ImageView ivDelete = findViewById(R.id.iv_delete_emotion);
                int emotionHeight = h - CommonUtils.dpToPx(this, 72);
                pagerView.setup(findViewById(R.id.pageIndicatorView), mEditText, EmotionSource.getEmojiList(), w, emotionHeight, ivDelete);
                break;
            case R.id.panel_addition:
                findViewById(R.id.ll_select_pic).setOnClickListener(v -> onSelectPicClick(v));
                findViewById(R.id.ll_shoot_video).setOnClickListener(v -> onShootVideoClick(v));
                findViewById(R.id.ll_select_file).setOnClickListener(v -> onSelectFileClick(v));
                findViewById(R.id.ll_shoot_pic).setOnClickListener(v -> onShootPicClick(v));
                break;
            default:
                break;
        }
    }

    private void onEditFocusChanged(View view, boolean hasFocus) {
        // Focusing the input scrolls to the newest message so it stays visible above the keyboard.
        if (hasFocus) {
            scrollToBottom();
        }
    }

    private void onVoiceToggleClick(View view) {
        toggleVoiceRecord();
    }

    private void onSendClick(View view) {
        // The text is read before the field is cleared, and the mention user ids are collected
        // from the ranges kept by TIMMentionEditText. Both are then sent as a type 1 message
        // appended at the end, with position -1.
        String content = mEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("当前没有输入");
            return;
        }
        ArrayList<String> remindUsers = new ArrayList<>();
        if(mEditText != null) {
            for (TIMMentionEditText.MentionRange m :  mEditText.mRangeArrayList) {
                if (m != null && !TextUtils.isEmpty(m.userId))
                    remindUsers.add(m.userId);
            }
            // The ranges are cleared before setText(""), so the beforeTextChanged pass caused by
            // clearing finds nothing to remove or shift.
            mEditText.mRangeArrayList.clear();
            mEditText.setText("");
        }
        sendMessageInternal(1, content, 0, new ArrayList<>(), new ArrayList<>(), "", -1, remindUsers);
    }

    private void onPanelTriggerClick(View view) {
        if (view != null) {
            // Tapping the input scrolls to the bottom; opening the add or emotion panel leaves
            // voice mode and brings back the text field.
            if (view.getId() == R.id.edit_text) {
                scrollToBottom();
            } else if (view.getId() == R.id.add_btn || view.getId() == R.id.emotion_btn) {
                mEmotionVoice.setImageResource(R.drawable.action_audio_selector);
                audioRecorderPanel.hide();
                isShowVoice = false;
                CommonUtils.hideViews(mVoiceText);
                CommonUtils.showViews(mEditText);
            }
        }
    }

    public final void scrollToBottom() {
        // Scrolls first, then waits for the next layout pass so updateStackFromEnd measures the
        // new content; the listener removes itself, so it runs only once per call.
        mLinearLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateStackFromEnd();
            }
        });
    }

    private void updateStackFromEnd() {
        // Rows stack from the bottom only when the content is taller than the visible area, so a
        // short conversation stays aligned to the top.
        boolean isOver = (recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent());
        if (isOver && !mLinearLayoutManager.getStackFromEnd()) {
            mLinearLayoutManager.setStackFromEnd(true);
        } else if (!isOver && mLinearLayoutManager.getStackFromEnd()) {
            mLinearLayoutManager.setStackFromEnd(false);
        }
    }

    public final void loadChatModels() {

        // Loads page `index` through ChatLoader only when the database returns a non-null list for
        // the session; results arrive in onMessagesLoaded.
        if (GreenDaoManager.getInstance(this).getChatModels(sessionParams.getSessionId()) != null) {
            ChatLoader.getInstance().loadMessages(this, sessionParams.getSessionId(), index);
        }
    }

    public final void requestMediaPermission() {
        // PermissionCheck is a single shared instance, so the listener is replaced before each
        // check; the last request decides which action runs.
        PermissionCheck.Companion.getInstance().setListener(this::openImagePicker);
        PermissionCheck.Companion.getInstance().checkPermissions(this, PermissionConfig.getReadPermissionArray(this, SelectMimeType.ofImage()), "为了发送图片消息,需要使用您的设备上的照片,媒体内容和文件");
    }

    private void openImagePicker(boolean result) {
        // Opens the picker with 1 and selImageList; the selection comes back through
        // onActivityResult.
        FileTypeUtils.Companion.openPicker(this, 1, selImageList);
    }

    public final void requestCameraPermission() {
        PermissionCheck.Companion.getInstance().setListener(this::openCamera);
        // Single camera permission check for the photo action; openCamera runs from the listener.
        PermissionCheck.Companion.getInstance().checkPermission(this, "android.permission.CAMERA", "为了发送图片消息,需要使用您的设备拍摄照片");
    }

    private void openCamera(boolean result) {
        FileTypeUtils.Companion.openCamera(this);
    }

    public final void requestVideoPermission() {
        PermissionCheck.Companion.getInstance().setListener(this::startTakePhoto);
        // Video recording needs both the camera and the microphone, so both permissions are
        // requested together.
        PermissionCheck.Companion.getInstance().checkPermissions(this, new String[]{PermissionConfig.CAMERA[0], "android.permission.RECORD_AUDIO"}, "为了发送视频消息,需要使用您的设备拍摄视频");
    }

    private void startTakePhoto(boolean result) {
        Intent intent = new Intent(MessageActivity.this, TakePhotoActivity.class);
        // The recorded video comes back with CAMERA_REQUEST_CODE and is handled by
        // handleVideoResult.
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    private void onSelectPicClick(View view) {
        requestMediaPermission();
    }

    private void onShootVideoClick(View view) {
        requestVideoPermission();
    }

    private void onSelectFileClick(View view) {
            openFilePicker();
    }

    private void onShootPicClick(View view) {
        requestCameraPermission();
    }

    /**
     * Brings the shared selection in line with selectFiles before launching. A non-empty shared
     * list is emptied when selectFiles is empty, and replaced by selectFiles when the sizes
     * differ. Both picker variants report back under SAF_FILE_REQUEST_CODE.
     */
    public final void openFilePicker() {
        if (FileSelection.getInstance().files != null && FileSelection.getInstance().files.size() > 0) {
            if (selectFiles.size() > 0) {
                if(selectFiles.size() != FileSelection.getInstance().files.size()) {
                    FileSelection.getInstance().files.clear();
                    FileSelection.getInstance().files.addAll(selectFiles);
                }
            } else {
                FileSelection.getInstance().files.clear();
            }
        }
        Intent intent;
        // Android Q and above use the system document picker for any MIME type; older versions use
        // the app's own picker, which fills FileSelection directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        } else {
            intent = new Intent(this, FilePickerActivity.class);
        }
        startActivityForResult(intent, SAF_FILE_REQUEST_CODE);
    }

    // 发送已选择的文件
    public final void sendSelectedFiles() {
        // Copies the shared selection into selectFiles, or copies selectFiles back when the shared
        // list is empty. Only the first file is sent, and only if its path is non-empty;
        // selectFiles is then emptied.
        if (FileSelection.getInstance().files != null) {
            if (FileSelection.getInstance().files.size() > 0) {
                if (selectFiles != null) {
                    selectFiles.clear();
                    selectFiles.addAll(FileSelection.getInstance().files);
                }
            } else if (selectFiles != null) {
                FileSelection.getInstance().files.addAll(selectFiles);
            }
            if (selectFiles != null && selectFiles.size() > 0) {
                ArrayList<File> fileList = new ArrayList<>();
                if (!TextUtils.isEmpty(selectFiles.get(0).getPath())) {
                    fileList.add(new File(selectFiles.get(0).getPath()));
                    sendFileMessage(fileList, new ArrayList<>(), selectFiles.get(0).getPath(), -1);
                    selectFiles.clear();
                }
            }
        }
    }

    /**
     * Item type 60 is treated as a tip (opt 1). A message for another session becomes an in-app
     * notice unless it is a tip. A message for this session is recorded in chatMap, appended,
     * saved in the background and scrolled into view.
     */
    private void handleIncomingMessage(MessageItem item) {
        Long sessionId = item.getSessionId();
        int opt = 0;
        if (60 == item.getItemType()) {
            opt = 1;
        }
        // Objects.equals compares the two Long ids by value, so a null session id on the item
        // counts as a different session.
        if (!Objects.equals(sessionId, sessionParams.getSessionId())) {
            // 当前联系人不是同一会话，发送通知栏消息
            if (opt == 0) {
                showNotification(sessionId, item);
            }
            return;
        }
        try {
            // 放到消息列表并存储到数据库
            saveChatModel(sessionId, item);
            List<MessageItem> list = new ArrayList<>();
            list.add(item);
            mAdapter.addItems(list);
            GreenDaoManager.getInstance(MessageActivity.this).saveChatModelAsync(item);
            scrollToBottom();
            if(opt == 1) {
                // A tip that starts with "群聊名称" and carries a conversation name renames the title
                // and the stored session name.
                String tip = item.getMessageContent();
                if(!TextUtils.isEmpty(tip)) {
                    if(tip.startsWith("群聊名称")) {
                        String groupName = item.getConvName();
                        if(!TextUtils.isEmpty(groupName)) {
                            //群聊名称发生了更改 更新UI
                            messageName.setText(groupName);
                            this.sessionParams.setSessionName(groupName);
                        }
                    }
                }
            }
            //忽略提醒
            if(mIsIgnore) {
                ArrayList<String> userIdList = CommonUtils.splitByComma(item.getCallStr());
                if(userIdList.contains("all") || userIdList.contains(loginId)) {
                    if(!isPause) {
                        if(!isVirating) {
                            isVirating = true;
                            AppUtils.Companion.vibratePattern(MessageActivity.this, new long[]{150, 300, 150, 300}, -1);
                            isVirating = false;
                        } else {
                            isVirating = false;
                            AppUtils.Companion.cancelVibrate(this);
                        }
                    }
                }
            } else {
                if (!isPause) {
                    if (!isVirating) {
                        isVirating = true;
                        AppUtils.Companion.vibratePattern(MessageActivity.this, new long[]{150, 300, 150, 300}, -1);
                        isVirating = false;
                    } else {
                        isVirating = false;
                        AppUtils.Companion.cancelVibrate(this);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while adding or alerting is only printed, so the observer keeps
            // receiving later messages.
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return something other than RESULT_OK and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // 从拍摄界面返回
                    handleVideoResult(data);
                    break;
                case FILE_REQUEST_CODE:
                    // 选择完成
                    handleSelectedFiles(data);
                    break;
                case SAF_FILE_REQUEST_CODE:
                    // SAF file picker for Android Q+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (data == null)  return;
                        Uri uri = data.getData();
                        if (uri != null) {
                            String fileName = getFileNameFromUri(uri);
                            processPickedFile(uri, fileName);
                        } else {
                            ToastUtils.show("文件选择失败");
                        }
                    } else {
                        sendSelectedFiles();
                    }
                    break;
            }
        }
    }

    // Helper to get file name from Uri
    public final String getFileNameFromUri(Uri uri) {
        // Falls back to the current time in milliseconds as the name when the query returns no
        // cursor or no rows.
        String fileName = String.valueOf(System.currentTimeMillis());
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor!= null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // getColumnIndexOrThrow throws if the provider has no display-name column; the
                    // finally block still closes the cursor.
                    int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                    fileName = cursor.getString(nameIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return fileName;
    }

    /**
     * Copies the picked document on a pool thread into the external "temp" folder, scans the copy
     * into a FileItem, makes it the only shared selection and then sends it on the UI thread. Any
     * exception, including a failed open or copy, shows the failure toast instead.
     */
    public final void processPickedFile(Uri uri, String fileName) {
        ThreadPoolUtils.Companion.getInstanceDelegate().execute(() -> {
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                // Copy the file into the app's external "temp" dir
                File cacheDir = getExternalFilesDir("temp");

                if (inputStream != null && cacheDir != null) {
                    // 只取文件名部分，防止路径穿越
                    String safeName = fileName != null ? new File(fileName).getName() : null;
                    File outFile = new File(cacheDir + "/" + safeName);
                    try (FileOutputStream fos = new FileOutputStream(outFile);
                         BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                        BufferedInputStream bis = new BufferedInputStream(inputStream);

                        // Copies in 1024-byte chunks until read returns -1 at end of stream,
                        // flushing after each chunk.
                        byte[] buffer = new byte[1024];
                        int len = bis.read(buffer);
                        while (len > 0) {
                            bos.write(buffer, 0, len);
                            bos.flush();
                            len = bis.read(buffer);
                        }
                    }

                    // Scan the single file
                    List<FileItem> fileItems = DocumentScanner.getInstance().scanFile(outFile, cacheDir.getAbsolutePath());
                    // Nothing is sent when the scan returns no items.
                    if (fileItems.size() > 0) {
                        FileItem fileItem = fileItems.get(0);
                        FileSelection.getInstance().files = new ArrayList<>();
                        FileSelection.getInstance().files.add(fileItem);
                        // Sending touches the adapter and views, so it is posted back to the UI
                        // thread.
                        runOnUiThread(() -> onFilesSelected());
                    }
                }
            } catch (Exception e) {
                runOnUiThread(() -> showFileSelectError());
            }
        });
    }

    private static void showFileSelectError() {
        ToastUtils.show("文件选择失败");
    }

    private void onFilesSelected() {
        sendSelectedFiles();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        sessionParams = getIntent().getParcelableExtra("SESSION_ID_PARAMS");
        if (sessionParams == null) {
            finish();
            return;
        }
        mHadSendEventBus = false;
        mIsInstanceStart = true;
        initSession();
    }


    /**
     * Clears every pending system notification, then rejects three cases with the same toast
     * before finishing: no session, a single chat without a peer id, and a non-positive session
     * id. Setup then runs in dependency order: the adapter comes before loading history and before
     * attaching the item listener.
     */
    public final void initSession() {
        PushNotificationHandler.cancelAllNotifications(this);
        if (sessionParams == null) {
            ToastUtils.show("会话打开失败");
            finish();
            return;
        }
        //区别单聊和群聊
        isGroup = "2".equals(sessionParams.getConversationType());
        if (!isGroup && TextUtils.isEmpty(sessionParams.getToUserId())) {
            ToastUtils.show("会话打开失败");
            finish();
            return;
        }

        if (sessionParams.getSessionId() <= 0) {
            ToastUtils.show("会话打开失败");
            finish();
            return;
        }
        // Notices from the previous session are dropped, so tapping an old notice after a switch
        // finds no entry.
        if(sessionMap == null) {
            sessionMap = new HashMap<>();
        } else {
            sessionMap.clear();
        }
        receiveUserId = isGroup?null:sessionParams.getToUserId();

        // loginId must be set before saveSessionIfNew below, which stores it on a new session
        // entry; String.valueOf turns a missing value into "null".
        loginId = String.valueOf(SharedPrefsUtils.Companion.get("userId"));
        mLookGroupInfo.setVisibility(isGroup?View.VISIBLE:View.GONE);
        mCreateGroup.setVisibility(isGroup?View.GONE:View.VISIBLE);
        groupMember = new ArrayList<>();
        if(isGroup) {
             // The loading dialog exists only for groups, matching fetchConversationUsers, which
             // runs only in groups.
             dialog = LoadingDialogs.createTransparentLoadingDialog(this, "");
            messageName.setText(sessionParams.getSessionName());
            // The ignore set holds session ids as strings, so the Long id is converted before the
            // lookup.
            mIsIgnore = HaoYaoApplication.ignoreNoticeSet.contains(sessionParams.getSessionId().toString());
        }
        saveSessionIfNew(sessionParams, isGroup);
        selectFiles = new ArrayList<>();
        initRecyclerView();
        // Limits the shared file selection to one item, matching sendSelectedFiles, which sends
        // only the first file.
        setMaxSelectCount();
        initViewModels();

        initAudioRecorder();
        loadChatModels();

        setupAdapterListener();

        initPanelSwitch();

        if (mEditText != null) {
            // Clearing the field also resets the add/send buttons through the watcher.
            mEditText.setText("");
        }

    }

    public final void initViewModels() {

        // Both view models are obtained for this activity. The current session id is added to
        // readSet and posted, and the incoming-message LiveData is observed with this activity as
        // the lifecycle owner.
        SessionListViewModel sessionListviewModel = ViewModelProviders.of(this).get(SessionListViewModel.class);
        sendChatModel = sessionListviewModel.getSendChatModel();
        ChatRoomViewModel viewModel = ViewModelProviders.of(this).get(ChatRoomViewModel.class);
        if (sessionParams.getSessionId() > 0) {
            sessionUnReadNumber = viewModel.getAddSessionRoom();
            if (readSet == null) {
                readSet = new HashSet<>();
            }
            readSet.add(sessionParams.getSessionId());
            sessionUnReadNumber.postValue(readSet);
        }

        sessionListviewModel.getSendMessageChatModel().observe(MessageActivity.this,
                item -> {
                    handleIncomingMessage(item);
                });
    }


    public final void initRecyclerView() {
        if(!isGroup) {
            // For single chats the peer's locally stored contact supplies the avatar URL and the
            // title; when no contact is found both stay as they were.
            ContactInfo user = GreenDaoManager.getInstance(this).getContactById(receiveUserId);
            if (user != null) {
                if(!TextUtils.isEmpty(user.getHeadUrl())) receiverHeadUrl = user.getHeadUrl();
                messageName.setText(user.getName());
            }
        }
        String headUrl = SharedPrefsUtils.Companion.getString("headUrl");
        if (headUrl != null && !TextUtils.isEmpty(headUrl)) {
            // A relative avatar path is prefixed with ReleaseServer.office(), so "/img/a.png"
            // becomes office() followed by "/img/a.png"; a missing value becomes an empty string.
            if (!AppUtils.Companion.isHttpUrl(headUrl)) {
                headUrl = new StringBuilder().append(ReleaseServer.office()).append(headUrl).toString();
            }
        } else {
            headUrl = "";
        }

        // A new layout manager and adapter are built on every initSession, so the list starts
        // empty for the new session until the first page arrives.
        mLinearLayoutManager = new LinearLayoutManager(this);


        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new MessageAdapter(this, this, headUrl, receiverHeadUrl);
        mAdapter.setGroup(isGroup);
        recyclerView.setAdapter(mAdapter);
        chatModelList.clear();
        mAdapter.setItems(chatModelList);
    }


    private void onLoadMore() {
        // When a load is already pending the pull is ignored and its spinner stays on until
        // onMessagesLoaded. An empty list just stops the spinner; otherwise the next older page is
        // requested.
        if (!isRefresh) {
            if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
                isRefresh = false;
                swipeRefreshLayout.setRefreshing(false);
            } else {
                index++;
                isRefresh = true;
                loadChatModels();
            }

        }
    }


    public final void setupAdapterListener() {

        mAdapter.setClickListener(new MessageAdapter.OnChatItemClickListener() {

            @Override
            public void onMessageContentClick(int position, int type, MessageItem chatModel) {
                // Types 5 and 50 are files, 4 and 40 videos, and 3 and 30 images. A file with no
                // local copy, or whose copy is gone, is downloaded. A local .jpg, .png or .webp is
                // previewed as an image; any other file opens in the QbSdk reader.
                if(type == 5 || type == 50) {
                    // 文件
                    if(TextUtils.isEmpty(chatModel.getLocalFilePath())) {
                        downloadToCache(chatModel, position);
                    } else {
                        File f = new File(chatModel.getLocalFilePath());
                        if(f.exists()) {
                            String name = f.getName();
                            if(name != null) {
                                // Trimmed and lower-cased, so "PHOTO.JPG " still matches ".jpg".
                                String localName = name.trim().toLowerCase();
                                //jpg png
                                if(localName.endsWith(".jpg") || localName.endsWith(".png") ||
                                         localName.endsWith(".webp")) {
                                    previewImage(f.getAbsolutePath());
                                    return;
                                }
                            }
                            openFileWithQbSdk(new File(chatModel.getLocalFilePath()));
                        } else {
                            downloadToCache(chatModel, position);
                        }

                    }
                } else if(type == 4 || type == 40) {
                    // 视频
                    if(TextUtils.isEmpty(chatModel.getVideoImgLocalUrl())) {
                        String format = ".jpg";
                        String fileName;
                        fileName = UUID.randomUUID().toString() + format;
                        startImageDownload(chatModel, chatModel.getVideoImgUrl(), fileName);
                    } else {
                        VideoViewActivity.start(MessageActivity.this, chatModel.getLocalFilePath(), chatModel.getVideoImgLocalUrl());
                    }
                } else if(type == 3 || type == 30) {
                    // 图片
                    previewImage(chatModel.getMessageContent());
                }
            }


            // 群聊中插入@提及
            @Override
            public void onMessageLongClick(MessageItem chatModel) {
                // In groups, a long press inserts "@" plus the sender's name as a mention of that
                // sender at the cursor.
                if(isGroup) {
                    if (chatModel != null) {
                        MentionItem mention = new MentionItem("@" + chatModel.getName(), chatModel.getFromUserId());
                        insertMention(mention);
                    }
                }
            }

            @Override
            public void onMessageSelected(int position, MessageItem chatModel, int type) {
                // Selecting a message offers to resend it; the message's type and list position
                // are passed on so the resend updates that same row.
                showResendDialog(type, chatModel, position);
            }
        });
    }

    // 重发消息确认对话框
    public final void showResendDialog(int type, final MessageItem chatModel, final int position) {

        // Confirmation dialog with an empty title; confirming calls resendOptionClicked with the
        // message's type and position.
        MessageDialog.Builder builder = (MessageDialog.Builder) new MessageDialog.Builder(this)
                .setTitle("")
                .setMessage("是否重新发送该消息?")
                .setConfirm(R.string.send)
                .setCancel(R.string.common_cancel)
                .setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(this, R.color.app_text_color_666));
        builder.setListener(baseDialog -> resendOptionClicked(type, chatModel, position, baseDialog));
        builder.show();
    }

    /**
     * Rebuilds the original send call with the message's position instead of -1, so no new row is
     * appended and the result updates that row. Text resends restore the mention ids from callStr;
     * media resends reuse the stored local paths and sizes. Other types do nothing.
     */
    private void resendOptionClicked(int type, MessageItem chatModel, int position, BaseDialog dialog) {
        switch (type) {
            case 1:
                sendMessageInternal(1, chatModel.getMessageContent(), 0, new ArrayList<>(), new ArrayList<>(), "", position, CommonUtils.splitByComma(chatModel.getCallStr()));
                break;
            case 2:
                ArrayList<File> fileList = new ArrayList<>();
                fileList.add(new File(chatModel.getLocalFilePath()));
                sendMessageInternal(2, "", chatModel.getDuration(), fileList, new ArrayList<>(), chatModel.getLocalFilePath(), position, new ArrayList<>());
                break;
            case 3:
                ArrayList<File> imageFiles = new ArrayList<>();
                imageFiles.add(new File(chatModel.getLocalFilePath()));
                sendImageMessage(chatModel.getThumWidth(), chatModel.getThumHight(), imageFiles, new ArrayList<>(), chatModel.getLocalFilePath(), position);
                break;
            case 4:
                ArrayList<File> videoFiles = new ArrayList<>();
                videoFiles.add(new File(chatModel.getLocalFilePath()));
                ArrayList<File> thumbFiles = new ArrayList<>();
                thumbFiles.add(new File(chatModel.getVideoImgLocalUrl()));
                sendVideoMessage(chatModel.getThumWidth(), chatModel.getThumHight(), chatModel.getDuration(), videoFiles, thumbFiles, chatModel.getLocalFilePath(), position);
                break;
            case 5:
                ArrayList<File> files = new ArrayList<>();
                files.add(new File(chatModel.getLocalFilePath()));
                sendFileMessage(files, new ArrayList<>(), files.get(0).getPath(), position);
                break;
            default:
                break;
        }

    }

    /**
     * Opens a local file in the QbSdk reader; the menu data carries this app's package name, and
     * the reader reports back through onReceiveValue.
     */
    public void openFileWithQbSdk(File file) {
        HashMap<String, String> params = new HashMap<>();
        params.put("local", "true");
        params.put("entryId", "2");
        params.put("allowAutoDestory", "true");
        JSONObject obj = new JSONObject();
        try {
            obj.put("pkgName", getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("menuData", obj.toString());
        QbSdk.openFileReader(this, file.getAbsolutePath(), params, this);
    }

    /**
     * Saves the download in the external cache under the last segment of the message's file name;
     * if there is no cache folder, nothing is downloaded.
     */
    public final void downloadToCache(final MessageItem chatModel, final int position) {
        try {
            File dir = getExternalCacheDir();
            if(dir != null) {
                File file = new File(dir, new File(chatModel.getFileName()).getName());
                String path = file.getPath();
                downloadFile(chatModel, path, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the URL held in the message content to the given path; on completion the message
     * is updated, saved and opened.
     */
    public final void downloadFile(final MessageItem chatModel, String path, final int position) {
        EasyHttp.download(MessageActivity.this)
                .method(HttpMethod.GET)
                .file(path)
                .url(chatModel.getMessageContent())
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {

                    }

                    @Override
                    public void onByte(File file, long writeLen, long countLen) {
                        OnDownloadListener.super.onByte(file, writeLen, countLen);
                    }

                    @Override
                    public void onProgress(File file, int progress) {

                    }

                    @Override
                    public void onComplete(File file) {
                        LogUtils.info("MessageActivityDownLoadFile ====>>" + file.getPath());
                        // The path is stored on the clicked message itself, since older pages
                        // loaded meanwhile shift the positions.
                        chatModel.setLocalFilePath(file.getPath());
                        // Only this row is redrawn, at the position captured when the download
                        // started.
                        mAdapter.notifyItemChanged(position);
                        // Saving the local path means the next tap opens the copy instead of
                        // downloading again.
                        GreenDaoManager.getInstance(MessageActivity.this).saveChatModelAsync(chatModel);
                        scrollToBottom();
                        //预览或打开文件
                        openFileWithQbSdk(file);
                    }

                    @Override
                    public void onError(File file, Exception e) {
                    }

                    @Override
                    public void onEnd(File file) {

                    }
                }).start();

    }


    public final void initAudioRecorder() {
        // A new recorder panel is created on every initSession. A finished recording is sent as a
        // type 2 message with the recorded time as its duration, but only if the file exists;
        // errors are shown as a toast.
        audioRecorderPanel = new AudioRecorderPanel(this);

        audioRecorderPanel.setRecordListener(new AudioRecorderPanel.RecordListener() {
            @Override
            public void onRecordFinished(String audioPath, int time) {
                File file = new File(audioPath);
                if (file.exists()) {
                    LogUtils.info("------------->" + audioPath + "===>" + time);
                    ArrayList<File> fileList = new ArrayList<>();
                    fileList.add(file);
                    sendMessageInternal(2, "", time, fileList, new ArrayList<>(), audioPath, -1, new ArrayList<>());
                }
            }

            @Override
            public void onRecordError(String errorInfo) {
                ToastUtils.show(errorInfo);
            }

            @Override
            public void onStateChanged(AudioRecorderPanel.RecordState state) {

            }

        });

    }

    public final void toggleVoiceRecord() {
        // Open panels are collapsed first. Leaving voice mode shows the text field and the
        // keyboard; entering it needs the audio permissions and continues in toggleVoiceInput.
        resetPanelHelper();
        if (isShowVoice) {
            mEmotionVoice.setImageResource(R.drawable.action_audio_selector);
            audioRecorderPanel.hide();
            isShowVoice = !isShowVoice;
            // The second line reads the visibility just set by the first, so the voice button and
            // the text field always end up opposite each other.
            mVoiceText.setVisibility(mVoiceText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            mEditText.setVisibility(mVoiceText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            AppUtils.Companion.showKeyboard(MessageActivity.this, mEditText);
        } else {
            PermissionCheck.Companion.getInstance().setListener(passed -> toggleVoiceInput(passed));
            PermissionCheck.Companion.getInstance().checkPermissions(this, new String[]{"android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO"}, "为了发送语音消息,需要使用您的设备进行录音");
        }
    }

    private void toggleVoiceInput(boolean passed) {

        mEmotionVoice.setImageResource(R.drawable.action_textinput_selector);
        // Shows the recorder attached to the parent layout and the hold-to-record button, and
        // swaps the input icon to the keyboard one.
        audioRecorderPanel.show(mLlParentView, mVoiceText);
        isShowVoice = !isShowVoice;
        mVoiceText.setVisibility(mVoiceText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        mEditText.setVisibility(mVoiceText.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatMap != null && sendChatModel != null) {
            sendChatModel.postValue(chatMap);
        }
        if (mIsInstanceStart) {
            mIsInstanceStart = false;
            if (sessionParams != null && sessionParams.getSessionId() > 0) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new QueryData(true, sessionParams.getSessionId()));
            }
        }
        if (sessionUnReadNumber != null && readSet != null) {
            sessionUnReadNumber.postValue(readSet);
        }
        QbSdk.closeFileReader(this);

        // 清除所有文件选择
        FileSelection.getInstance().files.clear();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        AppUtils.Companion.cancelVibrate(this);
        if (sessionUnReadNumber != null) {
            sessionUnReadNumber.removeObservers(this);
        }
        AudioPlayerManager.getInstance().stop();
        isRefresh = false;
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The loader is a shared instance, so releasing it here also concerns any later screen
        // that uses it.
        ChatLoader.getInstance().release();
        AppManager.Companion.getInstanceDelegate().finishActivity(MessageActivity.this);
    }

    /**
     * Stops any playing audio and marks the screen paused so incoming messages do not vibrate.
     */
    @Override
    public void onPause() {
        //重写onPause
        super.onPause();
        LogUtils.info("MessageActivity   onPause()");
        AudioPlayerManager.getInstance().stop();
        isPause = true;
    }

    @Override
    public void onResume() {
        //重写onResume
        super.onResume();
        LogUtils.info("MessageActivity   onResume()");
        // Incoming messages may vibrate again once the screen is visible.
        isPause = false;
    }

    /**
     * Starts the thumbnail step (type 1) of the video download chain in the external cache.
     */
    public final void startImageDownload(final MessageItem chatModel, String url, String fileName) {
        try {
            File dir = getExternalCacheDir();
            if (dir != null) {
                downloadChatMedia(chatModel, new File(dir, fileName).getPath(), url, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 downloads the thumbnail, stores its path and then starts type 2 for the video itself,
     * using the message content as the URL and the file name's last segment as the cache name.
     * Type 2 stores the video path and plays it; any other type just plays.
     */
    public final void downloadChatMedia(final MessageItem chatModel, String path, String url, final int type) {
        EasyHttp.download(MessageActivity.this)
                .method(HttpMethod.GET)
                .file(path)
                .url(url)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {

                    }

                    @Override
                    public void onByte(File file, long downCount, long totalCount) {
                        OnDownloadListener.super.onByte(file, downCount, totalCount);
                    }

                    @Override
                    public void onProgress(File file, int progress) {

                    }

                    @Override
                    public void onComplete(File file) {
                        LogUtils.info("chatModel " + chatModel.getItemType() + " ====>>" + file.getPath());
                        if (type == 1) {
                            chatModel.setVideoImgLocalUrl(file.getPath());
                            try {
                                File dir = getExternalCacheDir();
                                File cacheFile = new File(dir, new File(chatModel.getFileName()).getName());
                                String path = cacheFile.getPath();
                                downloadChatMedia(chatModel, path, chatModel.getMessageContent(), 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type == 2) {
                            chatModel.setLocalFilePath(file.getPath());
                            VideoViewActivity.start(MessageActivity.this, chatModel.getLocalFilePath(), chatModel.getVideoImgLocalUrl());
                        }  else {
                            VideoViewActivity.start(MessageActivity.this, chatModel.getLocalFilePath(), chatModel.getVideoImgLocalUrl());
                        }

                    }

                    @Override
                    public void onError(File file, Exception e) {
                    }

                    @Override
                    public void onEnd(File file) {

                    }
                }).start();
    }
    // 接收 UpdateChatInfoEvent 事件
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChatData(UpdateChatInfoEvent event) {
        // An update event reloads the newest page unless a load-more page is pending. A group
        // rename updates the title, and an ignore toggle updates the vibration rule.
        if (!isRefresh) {
            if (event.isUpdate) {
                index = 0;
                loadChatModels();
            }
        }

        if (event.isEditGroupName && !TextUtils.isEmpty(event.groupName)) {
            this.sessionParams.setSessionName(event.groupName);
            messageName.setText(sessionParams.getSessionName());

        }
        if(event.isEditIgnore) {
            mIsIgnore = event.currentIgnore;
        }
    }

    @Override
    public void onSendStatusChanged(String sendMesssage, int sendChatType, int sendPosition, int chatModelPosition, List<String> callUserIds) {
        // Only new sends (position -1) are handled, and only when sendPosition is still inside the
        // adapter. The row gets its mention ids and status 3, is recorded in chatMap and saved,
        // and the given message is shown as a toast.
        if (chatModelPosition == -1) {
            if (sendPosition >= mAdapter.getItemCount()) {
                return;
            }
            if (isGroup) {
                mAdapter.getItem(sendPosition).setConvPictureUrl(sessionParams.getGroupUrl());
                mAdapter.getItem(sendPosition).setConvName(sessionParams.getSessionName());
            }
            mAdapter.getItem(sendPosition).setCallStr(CommonUtils.joinWithComma(callUserIds));
            mAdapter.getItem(sendPosition).setSendDataStatus(3);

            //存储到数据库
            mAdapter.getItem(sendPosition).setSessionId(sessionParams.getSessionId());
            saveChatModel(sessionParams.getSessionId(), mAdapter.getItem(sendPosition));
            // Posting chatMap lets the session list show this row as the session's latest message.
            sendChatModel.postValue(chatMap);

            GreenDaoManager.getInstance(MessageActivity.this).saveChatModelAsync(mAdapter.getItem(sendPosition));
            index = 0;
            mAdapter.notifyItemChanged(sendPosition);
            scrollToBottom();
            ToastUtils.show(sendMesssage);
        }
    }

    @Override
    public void updateMessageAt(MessageItem model, int position, int chatModelPosition) {
        // For a new send, the server's copy (id, content, sizes, URLs, time) is written onto the
        // row at position, marked status 2, recorded in chatMap and saved in the background.
        if (chatModelPosition == -1) {
            if (isGroup) {
                mAdapter.getItem(position).setConvPictureUrl(sessionParams.getGroupUrl());
                mAdapter.getItem(position).setConvName(sessionParams.getSessionName());
            }
            mAdapter.getItem(position).setId(model.getId());
            mAdapter.getItem(position).setMessageContent(model.getMessageContent());
            mAdapter.getItem(position).setSessionId(model.getSessionId());
            mAdapter.getItem(position).setSendDataStatus(2);
            mAdapter.getItem(position).setThumHight(model.getThumHight());
            mAdapter.getItem(position).setThumWidth(model.getThumWidth());
            mAdapter.getItem(position).setPictureThumUrl(model.getPictureThumUrl());
            mAdapter.getItem(position).setFileSize(model.getFileSize());
            mAdapter.getItem(position).setVideoImgUrl(model.getVideoImgUrl());
            mAdapter.getItem(position).setAddTime(model.getAddTime());
            saveChatModel(sessionParams.getSessionId(), mAdapter.getItem(position));
            sendChatModel.postValue(chatMap);
            GreenDaoManager.getInstance(MessageActivity.this).saveChatModelAsync(mAdapter.getItem(position));

            mAdapter.notifyItemChanged(position);
        } else {
            // For a resend, the row at chatModelPosition gets the same fields except the id, and
            // the database row is updated only when the item already has an id above 0.
            if (mAdapter.getItem(chatModelPosition) != null) {
                if (isGroup) {
                    mAdapter.getItem(chatModelPosition).setConvPictureUrl(sessionParams.getGroupUrl());
                    mAdapter.getItem(chatModelPosition).setConvName(sessionParams.getSessionName());
                }
                mAdapter.getItem(chatModelPosition).setMessageContent(model.getMessageContent());
                mAdapter.getItem(chatModelPosition).setSessionId(model.getSessionId());
                mAdapter.getItem(chatModelPosition).setSendDataStatus(2);
                mAdapter.getItem(chatModelPosition).setThumHight(model.getThumHight());
                mAdapter.getItem(chatModelPosition).setThumWidth(model.getThumWidth());
                mAdapter.getItem(chatModelPosition).setPictureThumUrl(model.getPictureThumUrl());
                mAdapter.getItem(chatModelPosition).setFileSize(model.getFileSize());
                mAdapter.getItem(chatModelPosition).setVideoImgUrl(model.getVideoImgUrl());
                mAdapter.getItem(chatModelPosition).setAddTime(model.getAddTime());

                if (mAdapter.getItem(chatModelPosition).getId() > 0) {
                    GreenDaoManager.getInstance(MessageActivity.this).updateChatModel(mAdapter.getItem(chatModelPosition));
                }
                mAdapter.notifyItemChanged(chatModelPosition);
            }
        }
        // Any send result resets paging to the first page and scrolls to the newest message.
        index =0;
        scrollToBottom();
    }

    /**
     * 单聊和群聊的文件上传
     */
    public final void sendFileMessage(ArrayList<File> arrayList1, ArrayList<File> arrayList, String sendPicturePath, int chatModelPosition) {
        // Position -1 means a new send: a type 5 placeholder named after the first file is
        // appended before the upload starts.
        if (chatModelPosition == -1) {
            List<MessageItem> newItems = new ArrayList<>();
            String header;
            if (arrayList1 != null && arrayList1.size() > 0) {
                header = arrayList1.get(0).getName();
            } else {
                header = "";
            }
            newItems.add(mPresenter.buildMessage(sessionParams, 5, "", sendPicturePath, 0, header, 0, 0));

            mAdapter.addItems(newItems);

        }
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "");
        message.put("sessionId", sessionParams.getSessionId());
        message.put("type", 5);
        message.put("duration", 0);
        message.put("imageWidth", 0);
        message.put("imageHeight", 0);
        message.put("fromUserId", SharedPrefsUtils.Companion.get("userId"));
        message.put("toUserId", receiveUserId);
        // Index of the row being sent: for a new send, the last row (just appended), or 0 if the
        // list is empty; for a resend, the row's own position. Example: 10 rows after appending
        // gives 9.
        int chatModelPosition2 = chatModelPosition == -1 ? (mAdapter.getData() == null || mAdapter.getData().size() <= 0) ? 0 : mAdapter.getData().size() - 1 : chatModelPosition;
        mPresenter.sendMessage(new com.google.gson.Gson().toJson(message), arrayList1, arrayList, sendPicturePath, chatModelPosition2, chatModelPosition, new ArrayList<>());
    }

    /**
     * 单聊和群聊的视频上传
     */
    public final void sendVideoMessage(int imageWidth, int imageHeight, int duration, ArrayList<File> arrayList1, ArrayList<File> arrayList, String sendPicturePath, int chatModelPosition) {

        // A new video send appends a type 4 placeholder built with the thumbnail files, duration
        // and size, so the row can show the preview before upload.
        if (chatModelPosition == -1) {
            List<MessageItem> newItems = new ArrayList<>();
            String header;
            if (arrayList1 != null && arrayList1.size() > 0) {
                header = arrayList1.get(0).getName();
            } else {
                header = "";
            }
            newItems.add(mPresenter.buildMessageWithImages(sessionParams, 4, "", sendPicturePath, duration, header, imageWidth, imageHeight, arrayList));
            mAdapter.addItems(newItems);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "");
        message.put("sessionId", sessionParams.getSessionId());
        message.put("type", 4);
        message.put("duration", duration);
        message.put("imageWidth", imageWidth);
        message.put("imageHeight", imageHeight);
        message.put("fromUserId", SharedPrefsUtils.Companion.get("userId"));
        message.put("toUserId", receiveUserId);
        // Same index rule as for files: last row for a new send, the given row for a resend.
        int chatModelPosition2 = chatModelPosition == -1 ? (mAdapter.getData() == null || mAdapter.getData().size() <= 0) ? 0 : mAdapter.getData().size() - 1 : chatModelPosition;
        mPresenter.sendMessage(new com.google.gson.Gson().toJson(message), arrayList1, arrayList, sendPicturePath, chatModelPosition2, chatModelPosition, new ArrayList<>());
    }

    /**
     * 单聊和群聊的图片上传
     */
    public final void sendImageMessage(int imageWidth, int imageHeight, ArrayList<File> arrayList1, ArrayList<File> arrayList, String sendPicturePath, int chatModelPosition) {

        // A new image send appends a type 3 placeholder with the given width and height before the
        // upload.
        if (chatModelPosition == -1) {
            List<MessageItem> newItems = new ArrayList<>();
            String header;
            if (arrayList1 != null && arrayList1.size() > 0) {
                header = arrayList1.get(0).getName();
            } else {
                header = "";
            }
            newItems.add(mPresenter.buildMessage(sessionParams, 3, "", sendPicturePath, 0, header, imageWidth, imageHeight));
            mAdapter.addItems(newItems);
        }
        Map<String, Object> message = new HashMap<>();
        message.put("msg", "");
        message.put("sessionId", sessionParams.getSessionId());
        message.put("type", 3);
        message.put("duration", 0);
        message.put("imageWidth", imageWidth);
        message.put("imageHeight", imageHeight);
        message.put("fromUserId", SharedPrefsUtils.Companion.get("userId"));
        message.put("toUserId", receiveUserId);
        // Same index rule as the other media sends; the presenter reports back to this row through
        // updateMessageAt or onSendStatusChanged.
        int chatModelPosition2 = chatModelPosition == -1 ? (mAdapter.getData() == null || mAdapter.getData().size() <= 0) ? 0 : mAdapter.getData().size() - 1 : chatModelPosition;
        mPresenter.sendMessage(new com.google.gson.Gson().toJson(message), arrayList1, arrayList, sendPicturePath, chatModelPosition2, chatModelPosition, new ArrayList<>());
    }

    /**
     * 单聊和群聊 发送文本、语音等消息
     * msg       消息内容
     * sessionId 会话id
     * type      消息类型
     * duration  音频时长
     * fromUserId 消息来源
     * toUserId  消息接收人
     * callList / callStr 被@的用户
     */
    public final void sendMessageInternal(int type, String msg, int duration, ArrayList<File> arrayList1, ArrayList<File> arrayList, String sendPicturePath, int chatModelPosition, ArrayList<String> callUserIds) {
        // Nothing is sent when the adapter has no data list. This is the only send method that
        // adds the mention ids, both as a list and as a joined string.
        if (mAdapter.getData() != null) {
            if (chatModelPosition == -1) {
                List<MessageItem> newItems = new ArrayList<>();
                String header;

                if (arrayList1 != null && arrayList1.size() > 0) {
                    header = arrayList1.get(0).getName();
                } else {
                    header = "";
                }
                newItems.add(mPresenter.buildMessage(sessionParams, type, msg, sendPicturePath, duration, header, 0, 0));
                mAdapter.addItems(newItems);
            }
            Map<String, Object> message = new HashMap<>();
            message.put("msg", msg);
            message.put("sessionId", sessionParams.getSessionId());
            message.put("type", type);
            message.put("duration", duration);
            message.put("fromUserId", SharedPrefsUtils.Companion.get("userId"));
            message.put("toUserId", receiveUserId);
            message.put("callList", callUserIds);
            message.put("callStr", CommonUtils.joinWithComma(callUserIds));
            // Index of the row being updated: the last row for a new send, the given position for
            // a resend.
            int chatModelPosition2 = chatModelPosition == -1 ? mAdapter.getData().size() > 0 ? mAdapter.getData().size() - 1 : 0 : chatModelPosition;
            mPresenter.sendMessage(new com.google.gson.Gson().toJson(message), arrayList1, arrayList, sendPicturePath, chatModelPosition2, chatModelPosition, callUserIds);
        }
    }

    @Override
    public void onMessagesLoaded(List<MessageItem> data) {
        // Page 0 replaces the whole list and scrolls to the end; later pages are added by
        // appendItems. An empty page changes nothing, but the spinner and the pending flag are
        // still cleared.
        if (data.size() > 0) {
            if (index == 0) {
                //初始化
                if (chatModelList != null) {
                    chatModelList.clear();
                } else {
                    chatModelList = new ArrayList<>();
                }
                chatModelList.addAll(data);
                mAdapter.setItems(chatModelList);
                scrollToBottom();
            } else {
                //加载更多
                mAdapter.appendItems(data);
            }
        }
        isRefresh = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Wraps a single path in a one-item list and opens the preview at index 0.
     */
    public final void previewImage(String imagePath) {
        List<LocalMedia> images = new ArrayList<>();
        LocalMedia image = new LocalMedia();
        image.setPath(imagePath);
        images.add(image);
        // 打开预览界面
        FileTypeUtils.Companion.previewImages(this, 0, images);
    }

    /**
     * The application-wide set of known session ids decides whether a session is new. A new one
     * gets a list entry with zero unread messages, the current time as its last time and type "2"
     * or "1", and QueryData(true) is posted at most once per opening.
     */
    public final void saveSessionIfNew(GroupInfo sessionParams, boolean isGroup) {
        Long sessionId = sessionParams.getSessionId();
        if (!HaoYaoApplication.allSessionIdSet.contains(sessionId)) {
            HaoYaoApplication.allSessionIdSet.add(sessionId);
            // 创建新的会话到列表
            SessionListEntry newUser = new SessionListEntry();
            newUser.setId(sessionId);
            newUser.setUserId(CommonUtils.parseIntSafe(loginId));
            newUser.setMsgCount("0");
            newUser.setSessionId(sessionId);
            newUser.setSessionLastTime(String.valueOf(System.currentTimeMillis()));
            newUser.setSessionLastMsg("");
            newUser.setConversationType(isGroup?"2":"1");
            newUser.setOtherUserId(CommonUtils.parseIntSafe(sessionParams.getToUserId()));
            newUser.setSessionName(sessionParams.getSessionName());
            newUser.setSessionHeadUrl(sessionParams.getGroupUrl());
            GreenDaoManager.getInstance(this).updateSessionLastMessage(newUser);
            if (!mHadSendEventBus) {
                mHadSendEventBus = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(new QueryData(true));
            }
        }
    }

    /**
     * Keeps one message per session id, so a later call replaces an earlier one.
     */
    public final void saveChatModel(Long sessionId, MessageItem item) {
        if (chatMap == null) {
            chatMap = new HashMap<>();
        }
        chatMap.put(sessionId, item);
    }

    /**
     * Builds the session info for another session from the incoming message; the local
     * sessionParams and isGroup describe that session, not the open chat. The peer is the sender
     * when the current user is the recipient, and the recipient otherwise. The session is
     * recorded, then an in-app notice is shown and the alert played.
     */
    public final void showNotification(Long sessionId, MessageItem item) {
        if (item == null) return;
        String messagePreview = "";
        saveChatModel(item.getSessionId(), item);
        item.setSessionType(item.getConversationType());
        String currentLoginId = String.valueOf(SharedPrefsUtils.Companion.get("userId"));
        // 获取用户姓名
        String userName = item.getName();

        GroupInfo sessionParams = new GroupInfo();
        sessionParams.setSessionId(item.getSessionId());
        sessionParams.setFromUserId(currentLoginId);
        boolean isGroup = "2".equals(item.getSessionType());
        if (isGroup) {
            sessionParams.setConversationType("2");
            sessionParams.setGroupUrl(item.getConvPictureUrl());
            sessionParams.setSessionName(item.getConvName());
        }
        // currentLoginId is re-read from storage instead of taken from the loginId field, so both
        // hold the same stored value.
        if (currentLoginId.equals(item.getToUserId())) {
            sessionParams.setToUserId(item.getFromUserId());
        } else {
            sessionParams.setToUserId(item.getToUserId());
        }

        sessionParams.setToUserName(userName);
        String headUrl = item.getHeadImageUrl();

        if (headUrl != null && !TextUtils.isEmpty(headUrl)) {
            if (AppUtils.Companion.isHttpUrl(headUrl)) {
                sessionParams.setToUserHead(headUrl);
            } else {
                headUrl = new StringBuilder().append(ReleaseServer.office()).append(headUrl).toString();
                sessionParams.setToUserHead(headUrl);
            }

        }
        saveSessionIfNew(sessionParams, isGroup);

        // In a muted session, the notice appears only when callStr names "all" or the current
        // user.
        if (HaoYaoApplication.ignoreNoticeSet.contains(sessionId.toString())) {
            ArrayList<String> userIdList = CommonUtils.splitByComma(item.getCallStr());
            if(!userIdList.contains("all")) {
                if(!userIdList.contains(loginId)) return;
            }

        }

        if(sessionMap == null) {
            sessionMap = new HashMap<>();
        }
        // Stored so that a tap on the notice can reopen this session.
        sessionMap.put(sessionId, sessionParams);

        NoticeView noticeView = new NoticeView(this)
                .setLayoutRes(R.layout.layout_notice_view)
                .setDuration(3000);

        // Groups use the conversation name as the notice title; single chats use the sender's
        // name.
        String title = isGroup ? item.getConvName():userName;
        ((ImageView) noticeView.findViewById(R.id.icon)).setImageResource(R.mipmap.app_logo);
        ((TextView) noticeView.findViewById(R.id.title)).setText(title);

        TextView contentText = (TextView) noticeView.findViewById(R.id.content);

        // 根据消息类型设置消息预览
        messagePreview = getMessagePreview(item);
        // Group previews are prefixed with the sender's name, for example "name:[图片]".
        if(isGroup) {
            String senderName = item.getName();
            if (!TextUtils.isEmpty(senderName)) {
                messagePreview = senderName + ":" + messagePreview;
            }
        }
        contentText.setText(messagePreview);
        TextView idText = (TextView) noticeView.findViewById(R.id.id_place);
        // The session id is written into a text view in the notice so onSessionNoticeClick can
        // read it back.
        idText.setText(String.valueOf(sessionId));
        noticeView.setOnClickListener(v -> {
            onSessionNoticeClick(v);
        });
        noticeView.show();
        playNewMessageAlert();
    }

    /**
     * Maps the message type string to preview text: "1" and "6" show the content itself, "2" to
     * "5" show a bracketed label, and anything else shows nothing.
     */
    public final String getMessagePreview(MessageItem item) {
        switch (item.getMessageType()) {
            case "1":
            case "6":
                return item.getMessageContent();
            case "2":
                return "[语音]";
            case "3":
                return "[图片]";
            case "4":
                return "[视频]";
            case "5":
                return "[文件]";
            default:
                return "";
        }
    }


    /**
     * Reads the session id back from the notice text and opens that session with NEW_TASK; an
     * unknown id does nothing, and any error, such as a non-numeric id, is only logged.
     */
    private void onSessionNoticeClick(View notice) {
        try {
            TextView idText = notice.findViewById(R.id.id_place);
            String sessionId = idText.getText().toString();
            GroupInfo sessionInfo = sessionMap.get(Long.valueOf(sessionId));
            if(sessionInfo != null) {
                Intent intent = new Intent(this, MessageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("SESSION_ID_PARAMS", sessionInfo);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Throwable e) {
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * When no alert is active, it vibrates and plays the bundled tip sound unless audio is already
     * playing; the flag is cleared when the sound finishes. If an alert is already active, this
     * call cancels the vibration and clears the flag instead.
     */
    public final void playNewMessageAlert() {
        if(!isVirating) {
            isVirating = true;
            AppUtils.Companion.vibratePattern(this, vibrateArray, -1);
            if (!AudioPlayerManager.getInstance().isPlaying()) {
                // 播放提示音
                Uri soundUri = Uri.parse("android.resource://com.seltarel.oa/raw/custom_tip");
                AudioPlayerManager.getInstance().play(this, soundUri, new MediaPlayListener() {
                    @Override
                    public void onStart(Uri uri) {

                    }

                    @Override
                    public void onCompletion(Uri uri) {
                        isVirating = false;
                    }

                    @Override
                    public void onError(Uri uri) {

                    }
                });
            }
        } else {
            isVirating = false;
            AppUtils.Companion.cancelVibrate(this);
        }

    }

    public final void insertMention(MentionItem mention) {
        if (mention == null) return;
        String mentionText = mention.getText();
        int spanColor = mention.getColor();
        Editable text = mEditText.getText();
        int selectionStart = mEditText.getSelectionStart();
        int selectionEnd = selectionStart + mentionText.length();
        text.insert(selectionStart, mentionText);
        text.setSpan(new ForegroundColorSpan(spanColor), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TIMMentionEditText.MentionRange mentionText1 = new TIMMentionEditText.MentionRange(selectionStart, selectionEnd, mention.getUserId());

        mentionText1.setMentionText(mentionText);
        mEditText.mRangeArrayList.add(mentionText1);

    }

    /**
     * Only one file can be picked, matching sendSelectedFiles, which sends the first file only.
     */
    public final void setMaxSelectCount() {
        FileSelection.getInstance().maxCount = 1;
    }

    /**
     * Drops every range that covers the edited span and shifts each range starting at or after its
     * end by delta. Example: replacing 2 characters with 5 at 0 gives endDel 2 and delta 3, so a
     * range from 6 moves to 9.
     */
    public final void removeMentionsInRange(int startDel, int endDel, int delta) {
        List<TIMMentionEditText.MentionRange> ranges = mEditText.mRangeArrayList;
        // 迭代方式删除，确保范围安全
        Iterator<TIMMentionEditText.MentionRange> iterator = ranges.iterator();
        while (iterator.hasNext()) {
            TIMMentionEditText.MentionRange range = iterator.next();
            if (range.covers(startDel, endDel)) {
                iterator.remove();
            } else if (range.from >= endDel) {
                range.offset(delta);
            }
        }
    }
}
