/*
 * Binds chat messages to eleven row layouts. These are sent and received text, voice, image, video
 * and file rows, plus a notice row, and each is chosen in onCreateViewHolder from the item's
 * numeric type. Every holder's onBindView reads its MessageItem by position and calls shared
 * adapter helpers for the time label, avatar, send state and resend click, so those helpers hold
 * the rules common to all rows. Voice rows share adapter-wide state: isPlay follows the single
 * AudioPlayerManager, and mDownloading is set while any voice file is fetched. A voice tap
 * therefore stops playback, starts a download that plays when complete, or plays the local file.
 * Taps are forwarded to the OnChatItemClickListener given to setClickListener, and the flag given
 * to setGroup changes name labels, receiver avatar long-press and the contact page argument.
 */
package com.seltarel.oa.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seltarel.base.adapter.BaseAdapter;
import com.seltarel.base.adapter.BaseMyAdapter;
import com.seltarel.oa.R;
import com.seltarel.oa.db.GreenDaoManager;
import com.seltarel.oa.http.glide.GlideApp;
import com.seltarel.oa.http.glide.GlideUtils;
import com.seltarel.oa.ui.chat.MessageActivity;
import com.seltarel.oa.ui.chat.contact.ContactUserInfoActivity;
import com.seltarel.oa.ui.chat.view.RoundImageView;
import com.seltarel.oa.ui.chat.view.RoundTextView;
import com.seltarel.oa.ui.function.activity.AgreementActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import aop.SingleClick;

import audio.AudioPlayerManager;
import audio.MediaPlayListener;

import app.contact.ContactInfo;

import app.model.MessageItem;

import text.RichTextHelper;

import app.util.CacheUtils;
import app.util.CommonUtils;
import app.util.LogUtils;
import app.util.RelativeDateFormatter;

/**
 * Items come from BaseMyAdapter's data list. The adapter is also its own LifecycleOwner and
 * answers getLifecycle with a registry built in the constructor around itself.
 */
public class MessageAdapter extends BaseMyAdapter<MessageItem>  implements  LifecycleOwner {
    /**
     * Receives content taps, resend taps and long-presses. It may stay null, and every call site
     * checks it before forwarding, so without a listener those taps do nothing.
     */
    private OnChatItemClickListener clickListener;
    /**
     * When true, received rows show the sender name from getName, with a missing name shown as
     * empty text. Receiver avatars also get a long-press action, and the contact page is opened
     * with 0 instead of 200.
     */
    private boolean isGroup = false;
    private final LifecycleRegistry mLifecycle;
    /**
     * Belongs to the adapter, not to a message: downloadFile's onStart sets it and onEnd clears
     * it. Both voice holders read it to avoid starting a second download for a file that is
     * missing on disk.
     */
    private boolean mDownloading;
    /**
     * Host screen used to open the link and contact pages, reach the local database and pick the
     * external cache directory for downloads. Each of those paths checks for null first and skips
     * its work without it.
     */
    private MessageActivity activity;
    /**
     * Avatar URL used for every sent row. When non-empty it takes precedence over the contact
     * lookup in loadSendAvatar.
     */
    private String sendHeadUrl;
    /**
     * Same role as sendHeadUrl, but for every received row, read by loadReceiverAvatar.
     */
    private String receiverHeadUrl;

    /**
     * The context goes to BaseMyAdapter and backs getContext for image loading and audio playback.
     * The activity is kept separately for the uses listed on its field.
     */
    public MessageAdapter(@NonNull Context context, MessageActivity activity, String sendHeadUrl, String receiverHeadUrl) {
        super(context);
        mLifecycle = new LifecycleRegistry(this);
        this.activity = activity;
        this.sendHeadUrl = sendHeadUrl;
        this.receiverHeadUrl = receiverHeadUrl;
    }

    /**
     * The row kind is the item's own itemType, so the numbers tested in onCreateViewHolder must
     * match the values MessageItem stores.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    /**
     * Narrowest voice bubble in pixels. The voice holders add 6dp per second of audio to it.
     */
    private static final int AUDIO_MIN_WIDTH = CommonUtils.dpToPxApp(60);
    /**
     * Widest voice bubble: the screen width less 150dp. It is read once when the class is
     * initialized, so a later change of screen width is not reflected.
     */
    private static final int AUDIO_MAX_WIDTH = CommonUtils.getSystemScreenWidth() - CommonUtils.dpToPxApp(150);

    //发送文本消息
    public final class SendTextViewHolder extends AbstractViewHolder {

        /**
         * Views of the sent text row: message text, resend icon, progress spinner, avatar, time
         * label and the placeholder shown above the first row.
         */
        private TextView tvContent;
        private ImageView sendMsgError;
        private ProgressBar sendMsgProgress;
        private RoundImageView sendUserHead;
        private RoundTextView sendTime;
        private TextView placeHolder;

        /**
         * Inflates the layout through the base holder, then looks up each view once so every later
         * bind reuses the same references.
         */
        public SendTextViewHolder() {
            super(R.layout.item_send_text);
            tvContent = findViewById(R.id.aurora_tv_msgitem_message);
            sendMsgError = findViewById(R.id.aurora_ib_msgitem_resend);
            sendMsgProgress = findViewById(R.id.aurora_pb_msgitem_sending);
            sendUserHead = findViewById(R.id.aurora_iv_msgitem_avatar);
            sendTime = findViewById(R.id.aurora_tv_msgitem_date);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
        }

        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);
            // The time label and both status views start hidden because the holder is reused.
            // updateMessageTime and updateSendStatus then show only what applies to this item.
            CommonUtils.hideViews(sendTime, sendMsgProgress, sendMsgError);
            showFirstTimeLabel(placeHolder, position);
            loadSendAvatar(chatModel, sendUserHead);
            RichTextHelper.setMessageText(tvContent, chatModel.getMessageContent(), false);
            updateMessageTime(position, chatModel, sendTime);
            updateSendStatus(chatModel.getSendDataStatus(), sendMsgProgress, sendMsgError, null);
            // The resend listener is set on every bind whatever the status, but updateSendStatus
            // makes the icon visible only for status 3.
            setResendClickListener(chatModel, sendMsgError, position);

            // 获取文本消息中的所有URL链接，并设置为可点击状态
            CharSequence textWithLinks = tvContent.getText();
            // Only spanned text can carry URLSpans. For plain text the content set by
            // RichTextHelper is left as it is.
            if (textWithLinks instanceof Spannable) {
                int start = 0;
                int end = textWithLinks.length();
                Spannable spannable = (Spannable) textWithLinks;
                URLSpan[] urlSpans = spannable.getSpans(start, end, URLSpan.class);
                SpannableStringBuilder builder = new SpannableStringBuilder(textWithLinks);
                // The copy keeps the characters but drops every span, including the URLSpans and
                // any styling, so only the LinkClickableSpans added below remain on it.
                builder.clearSpans();

                // 遍历URL链接列表，设置为可点击状态
                for (URLSpan urlSpan : urlSpans) {
                    String url = urlSpan.getURL();
                    LinkClickableSpan clickableSpan = new LinkClickableSpan(url);
                    // Positions come from the original spannable, whose characters match the
                    // builder's, so each new span covers exactly the old link text.
                    int linkStart = spannable.getSpanStart(urlSpan);
                    int linkEnd = spannable.getSpanEnd(urlSpan);
                    // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the link's end joins the
                    // span, while text inserted at its start does not.
                    builder.setSpan(clickableSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // 将设置好可点击状态的文本添加到消息文本框中
                RichTextHelper.setSpannableText(tvContent, builder, false);

            }
        }
    }

    //接收文本消息
    public final class ReceiverTextViewHolder extends AbstractViewHolder {
        /**
         * Received text row: like the sent row, but with a sender name label for groups and no
         * send state or resend action.
         */
        private TextView placeHolder;
        private TextView textReceiverName;
        private RoundImageView receiveUserHead;
        private TextView receiveContent;
        private RoundTextView receiveTime;

        public ReceiverTextViewHolder() {
            super(R.layout.item_receiver_txt);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
            textReceiverName = findViewById(R.id.text_receive_name);
            receiveUserHead = findViewById(R.id.aurora_iv_msgitem_avatar);
            receiveContent = findViewById(R.id.aurora_tv_msgitem_message);
            receiveTime = findViewById(R.id.aurora_tv_msgitem_date);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);
            // In a one-to-one chat the name view is hidden. In a group a missing name becomes an
            // empty string rather than a null text.
            if (isGroup) {
                String senderId = chatModel.getName();
                if (TextUtils.isEmpty(senderId)) {
                    senderId = "";
                }
                textReceiverName.setText(senderId);
            } else {
                textReceiverName.setVisibility(View.GONE);
            }

            showFirstTimeLabel(placeHolder, position);
            updateMessageTime(position, chatModel, receiveTime);
            loadReceiverAvatar(chatModel, receiveUserHead);
            RichTextHelper.setMessageText(receiveContent, chatModel.getMessageContent(), false);
            // 获取文本消息中的所有URL链接，并设置为可点击状态
            CharSequence textWithLinks = receiveContent.getText();
            if (textWithLinks instanceof Spannable) {
                int start = 0;
                int end = textWithLinks.length();
                Spannable spannable = (Spannable) textWithLinks;
                URLSpan[] urlSpans = spannable.getSpans(start, end, URLSpan.class);
                SpannableStringBuilder builder = new SpannableStringBuilder(textWithLinks);
                builder.clearSpans();

                // 遍历URL链接列表，设置为可点击状态
                for (URLSpan urlSpan : urlSpans) {
                    String url = urlSpan.getURL();
                    LinkClickableSpan clickableSpan = new LinkClickableSpan(url);
                    int linkStart = spannable.getSpanStart(urlSpan);
                    int linkEnd = spannable.getSpanEnd(urlSpan);
                    builder.setSpan(clickableSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // 将设置好可点击状态的文本添加到消息文本框中
                RichTextHelper.setSpannableText(receiveContent, builder, false);

            }
        }
    }

    /**
     * Span that opens a tapped link inside the app by handing its URL to AgreementActivity,
     * together with an empty first string.
     */
    public class LinkClickableSpan extends ClickableSpan {

        private String url;

        public LinkClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            try {
                // Nothing opens when the host is missing or finishing. Any throwable from starting
                // the page is caught and only its message is logged, so a tap does not propagate
                // an exception into the list.
                if (activity != null && !activity.isFinishing()) {
                    AgreementActivity.Companion.start(activity, "", url);
                }
            } catch (Throwable throwable) {
                LogUtils.logError(throwable.getMessage());
            }
        }
    }

    //发送语音
    public final class SendVoiceViewHolder extends BaseAdapter.AbstractViewHolder {

        /**
         * Sent voice row: the bubble width grows with the duration, and a tap toggles playback or
         * fetches the file first.
         */
        private RoundImageView sendVoiceUserHead;
        private RoundTextView roundVoiceTime;
        private TextView voiceLength;
        private TextView voiceBg;
        private ImageView sendVoiceError;
        private ProgressBar sendVoiceProgress;
        private ImageView voiceAnim;
        private TextView placeHolder;

        public SendVoiceViewHolder() {
            super(R.layout.item_send_voice);
            sendVoiceUserHead = findViewById(R.id.aurora_iv_msgitem_avatar);
            roundVoiceTime = findViewById(R.id.aurora_tv_msgitem_date);
            voiceLength = findViewById(R.id.aurora_tv_voice_length);
            voiceBg = findViewById(R.id.aurora_tv_audio_bg);
            sendVoiceError = findViewById(R.id.aurora_ib_msgitem_resend);
            sendVoiceProgress = findViewById(R.id.aurora_pb_msgitem_sending);
            voiceAnim = findViewById(R.id.aurora_iv_msgitem_voice_anim);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);

            // Progress, error and time views start hidden on each bind, so a reused holder does
            // not show the previous item's state.
            CommonUtils.hideViews(sendVoiceProgress, sendVoiceError, roundVoiceTime);
            showFirstTimeLabel(placeHolder, position);

            // The existing params object is changed and set back, so the next layout pass picks up
            // the new width.
            ViewGroup.LayoutParams layoutParams = voiceBg.getLayoutParams();
            // Width in pixels is 60dp plus 6dp per second. A 10-second clip gives AUDIO_MIN_WIDTH
            // plus dpToPxApp(60), and the next lines cap the result at AUDIO_MAX_WIDTH.
            int minWidth = AUDIO_MIN_WIDTH + CommonUtils.dpToPxApp(chatModel.getDuration() * 6);
            layoutParams.width = minWidth;
            if (minWidth > AUDIO_MAX_WIDTH) layoutParams.width = AUDIO_MAX_WIDTH;
            voiceBg.setLayoutParams(layoutParams);
            // The duration is shown as seconds followed by an apostrophe, so 10 becomes 10'.
            voiceLength.setText(chatModel.getDuration() + "'");

            updateMessageTime(position, chatModel,roundVoiceTime);
            updateSendStatus(chatModel.getSendDataStatus(), sendVoiceProgress, sendVoiceError, null);
            loadSendAvatar(chatModel, sendVoiceUserHead);
            setResendClickListener(chatModel, sendVoiceError, position);

            // The lambda captures this bind's item and position, and a later bind of the holder
            // replaces it with the new item.
            voiceBg.setOnClickListener(view -> playVoice(chatModel, position,view));
        }

        private void playVoice(MessageItem chatModel, int position, View view){
            // Only when the adapter flag and the player both report playback does the tap just
            // stop it. That applies whichever bubble started the clip.
            if (isPlay && AudioPlayerManager.getInstance().isPlaying()){
                AudioPlayerManager.getInstance().stop();
                return;
            }
            // An empty local path starts a download. So does a path whose file no longer exists,
            // unless a download is running. Only an existing file is played.
            if (TextUtils.isEmpty(chatModel.getLocalFilePath())) {
                downloadFile(position, chatModel, voiceAnim, R.drawable.audio_animation_right_list, R.mipmap.voice_msg_right_playing_3);
            }else if (!new File(chatModel.getLocalFilePath()).exists()) {
                if (mDownloading) {
                    //文件正在下载
                } else {
                    downloadFile(position, chatModel, voiceAnim, R.drawable.audio_animation_right_list, R.mipmap.voice_msg_right_playing_3);
                }
            } else {
                // The right-side animation list and its final frame are passed on, so playAudio
                // can animate this bubble and restore a still image afterwards.
                playAudio(chatModel, voiceAnim, R.drawable.audio_animation_right_list, R.mipmap.voice_msg_right_playing_3);
            }
        }
    }

    //接收语音
    public final class ReceiverVoiceViewHolder extends BaseAdapter.AbstractViewHolder {

        /**
         * Received voice row: adds the group sender name and an unread marker driven by the item's
         * isRead string.
         */
        private TextView placeHolder;
        private TextView voiceReceiveName;
        private RoundImageView receiverVoiceUserHead;
        private RoundTextView receiveVoiceTime;
        private TextView voiceReceiverLength;
        private TextView voiceReceiverBg;
        private ImageView voiceReceiverAnim;
        private TextView voiceUnRead;

        public ReceiverVoiceViewHolder() {
            super(R.layout.item_receiver_voice);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
            voiceReceiveName = findViewById(R.id.voice_receive_name);
            receiverVoiceUserHead = findViewById(R.id.aurora_iv_msgitem_avatar);
            receiveVoiceTime = findViewById(R.id.aurora_tv_msgitem_date);
            voiceReceiverLength = findViewById(R.id.aurora_tv_voice_length);
            voiceReceiverBg = findViewById(R.id.aurora_tv_audio_bg);
            voiceReceiverAnim = findViewById(R.id.aurora_iv_msgitem_voice_anim);
            voiceUnRead = findViewById(R.id.voice_unread);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);
            // The marker is hidden first and shown only when isRead equals "1". Any other value,
            // null included, leaves it hidden.
            CommonUtils.hideViews(voiceUnRead);
            showFirstTimeLabel(placeHolder, position);
            ViewGroup.LayoutParams layoutParams = voiceReceiverBg.getLayoutParams();
            int minWidth = AUDIO_MIN_WIDTH + CommonUtils.dpToPxApp(chatModel.getDuration() * 6);
            layoutParams.width = minWidth;
            if (minWidth > AUDIO_MAX_WIDTH) layoutParams.width = AUDIO_MAX_WIDTH;
            voiceReceiverBg.setLayoutParams(layoutParams);
            voiceReceiverLength.setText(chatModel.getDuration() + "'");
            if ("1".equals(chatModel.getIsRead())) {
                CommonUtils.showViews(voiceUnRead);
            }

            if (isGroup) {
                String senderId = chatModel.getName();
                if (TextUtils.isEmpty(senderId)) {
                    senderId = "";
                }
                voiceReceiveName.setText(senderId);
            } else {
                voiceReceiveName.setVisibility(View.GONE);
            }

            updateMessageTime(position, chatModel, receiveVoiceTime);
            loadReceiverAvatar(chatModel, receiverVoiceUserHead);
            // The tap target is the bubble background, the same view whose width was just set from
            // the duration.
            voiceReceiverBg.setOnClickListener(view -> playVoice(chatModel, position, view));
        }

        private void playVoice(MessageItem chatModel, int position, View view) {
            // The tap marks the in-memory item read and hides the marker before anything else, so
            // even a tap that only stops playback clears it. This method writes nothing to the
            // database itself.
            chatModel.setIsRead("0");
            CommonUtils.hideViews(voiceUnRead);
            if (isPlay && AudioPlayerManager.getInstance().isPlaying()){
                AudioPlayerManager.getInstance().stop();
                return;
            }
            // Same choice as the sent row. An empty path or a missing file starts a download
            // unless one is already running, and an existing file plays with the left-side
            // animation.
            if (TextUtils.isEmpty(chatModel.getLocalFilePath())) {
                downloadFile(position, chatModel, voiceReceiverAnim, R.drawable.audio_animation_left_list, R.mipmap.voice_msg_left_playing_3);
            } else if (!new File(chatModel.getLocalFilePath()).exists()) {
                if (mDownloading) {
                    //文件正在下载
                } else {
                    downloadFile(position, chatModel, voiceReceiverAnim, R.drawable.audio_animation_left_list, R.mipmap.voice_msg_left_playing_3);
                }
            } else {
                playAudio(chatModel, voiceReceiverAnim, R.drawable.audio_animation_left_list, R.mipmap.voice_msg_left_playing_3);
            }
        }
    }

    /**
     * True from the player's onStart until its completion or error callback runs. One flag covers
     * every voice bubble in the adapter.
     */
    private boolean isPlay = false;

    /**
     * 播放语音
     *
     * @param chatModel       语音消息（含本地语音文件路径）
     * @param messageIv       气泡上的播放动画
     * @param animId          播放动画ID
     * @param endRes          播放结束显示图片
     */
    public final void playAudio(MessageItem chatModel, ImageView messageIv, int animId, int endRes){
        // Works as a toggle. If the player is busy, any tap stops it and returns without starting
        // this clip, so moving to another clip takes two taps.
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().stop();
            return;
        }
         // Needs a non-null local path, which is turned into a file Uri for AudioPlayerManager.
         File audioFile = new File(chatModel.getLocalFilePath());
        Uri audioUri = Uri.fromFile(audioFile);

        messageIv.setImageResource(animId);
        // animId must name an animation-list drawable, because the result is cast to
        // AnimationDrawable. Any other drawable type throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) messageIv.getDrawable();
        animationDrawable.start();
        MediaPlayListener mediaPlayListener = new MediaPlayListener() {
            @Override
            public void onCompletion(Uri uri) {
                // Posting to the view runs the reset on the UI thread, whatever thread the player
                // calls from. isPlay is cleared and the bubble shows endRes as its still image.
                messageIv.post(()-> {
                    isPlay = false;
                    animationDrawable.stop();
                    messageIv.setImageResource(endRes);
                });

            }

            @Override
            public void onError(Uri uri) {
                // An error ends the animation in the same way as a normal completion, so the
                // bubble never stays animated after a failed play.
                messageIv.post(()-> {
                    isPlay = false;
                    animationDrawable.stop();
                    messageIv.setImageResource(endRes);
                });
            }

            @Override
            public void onStart(Uri uri) {
                // Set directly, without posting, since it touches no view.
                isPlay = true;
            }
        };
        // Playback uses the adapter's context and reports back through the listener built above.
        AudioPlayerManager.getInstance().play(getContext(),audioUri,mediaPlayListener);
    }




    //发送图片消息
    public final class SendImageViewHolder extends AbstractViewHolder {

        /**
         * Sent image row: the picture is sized from the thumbnail dimensions stored on the item,
         * with send state and resend action.
         */
        private RoundImageView ivSendImageUserHead;
        private RoundTextView roundImageTime;
        private RoundImageView ivSendImage;
        private TextView placeHolder;
        private ProgressBar sendImagePro;
        private ImageView sendImageError;

        public SendImageViewHolder() {
            super(R.layout.item_send_image);
            ivSendImageUserHead = findViewById(R.id.aurora_iv_msgitem_avatar);
            roundImageTime = findViewById(R.id.aurora_tv_msgitem_date);
            ivSendImage = findViewById(R.id.iv_send_image);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
            sendImagePro = findViewById(R.id.aurora_pb_msgitem_sending);
            sendImageError = findViewById(R.id.aurora_ib_msgitem_resend);
        }


        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);
            // Both thumbnail sizes must be positive. Otherwise the view keeps its layout size, and
            // this bind sets no image, click action or send state.
            if (chatModel.getThumWidth() > 0 && chatModel.getThumHight() > 0) {
                ViewGroup.LayoutParams layoutParams = ivSendImage.getLayoutParams();
                layoutParams = resizeLayoutParamsByModel(layoutParams, chatModel);
                ivSendImage.setLayoutParams(layoutParams);
                // A remote thumbnail URL is preferred. When it is empty, the local file path is
                // loaded instead.
                if (!TextUtils.isEmpty(chatModel.getPictureThumUrl())) {
                    GlideUtils.loadImImage(getContext(), chatModel.getPictureThumUrl(), ivSendImage);
                }else {
                    GlideUtils.loadImImage(getContext(), chatModel.getLocalFilePath(), ivSendImage);
                }
                ivSendImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The content tap passes position, type and item, so one listener can tell
                        // image, video and file taps apart.
                        if (clickListener != null){
                            clickListener.onMessageContentClick(position,chatModel.getItemType(), chatModel);
                        }
                    }
                });
                updateSendStatus(chatModel.getSendDataStatus(), sendImagePro, sendImageError, null);
            }
            showFirstTimeLabel(placeHolder, position);
            updateMessageTime(position, chatModel, roundImageTime);
            loadSendAvatar(chatModel, ivSendImageUserHead);
            setResendClickListener(chatModel, sendImageError, position);
        }
    }

    //接收图片消息
    public final class ReceiverImageViewHolder extends AbstractViewHolder {

        /**
         * Received image row: same sizing rule as the sent row, plus the group sender name and no
         * send state.
         */
        private TextView placeHolder;
        private TextView imageReceiverName;
        private RoundImageView ivReceiverImageUserHead;
        private RoundTextView receiveImageTime;
        private RoundImageView ivReceiverImage;

        public ReceiverImageViewHolder() {
            super(R.layout.item_receiver_image);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
            imageReceiverName = findViewById(R.id.image_receive_name);
            ivReceiverImageUserHead = findViewById(R.id.aurora_iv_receiver_image_avatar);
            receiveImageTime = findViewById(R.id.aurora_tv_receiver_image_date);
            ivReceiverImage = findViewById(R.id.iv_receiver_image);
        }

        @Override
        public void onBindView(int position) {
            MessageItem chatModel = getItem(position);
            showFirstTimeLabel(placeHolder, position);
            updateMessageTime(position, chatModel, receiveImageTime);

            if (isGroup) {
                String senderId = chatModel.getName();
                if (TextUtils.isEmpty(senderId)) {
                    senderId = "";
                }
                imageReceiverName.setText(senderId);
            } else {
                imageReceiverName.setVisibility(View.GONE);
            }

            // Only with positive thumbnail sizes is the view resized, loaded and made clickable.
            if (chatModel.getThumWidth() > 0 && chatModel.getThumHight() > 0) {
                ViewGroup.LayoutParams layoutParams = ivReceiverImage.getLayoutParams();
                layoutParams = resizeLayoutParamsByModel(layoutParams, chatModel);
                ivReceiverImage.setLayoutParams(layoutParams);

                // There is no local-path fallback here: only the item's remote thumbnail URL is
                // loaded.
                GlideUtils.loadImImage(getContext(), chatModel.getPictureThumUrl(), ivReceiverImage);
                ivReceiverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onMessageContentClick(position, chatModel.getItemType(), chatModel);
                        }
                    }
                });
            }
            loadReceiverAvatar(chatModel, ivReceiverImageUserHead);
        }
    }

    //发送短视频
    public final class SendVideoViewHolder extends AbstractViewHolder {

        /**
         * Sent video row: a cover image sized from the bitmap itself, the duration overlaid, and
         * send state with resend.
         */
        private TextView placeHolder;
        private ProgressBar sendVideoPro;
        private RoundTextView roundVideoTime;
        private ImageView sendVideoError;
        private RoundImageView ivVideoBitmap;
        private FrameLayout cardView;
        private RoundImageView sendHead;
        private TextView textView;

        public SendVideoViewHolder() {
            super(R.layout.item_send_video);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
            sendVideoPro = findViewById(R.id.aurora_pb_msgitem_sending);
            roundVideoTime = findViewById(R.id.aurora_tv_msgitem_date);
            sendVideoError = findViewById(R.id.aurora_ib_msgitem_resend);
            ivVideoBitmap = findViewById(R.id.iv_send_video_image);
            cardView = findViewById(R.id.audio_card);
            sendHead = findViewById(R.id.aurora_iv_msgitem_avatar);
            textView = findViewById(R.id.tv_video_time);
        }

        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);
            CommonUtils.hideViews(roundVideoTime, sendVideoPro, sendVideoError);
            showFirstTimeLabel(placeHolder, position);
            updateMessageTime(position, chatModel, roundVideoTime);
            loadSendAvatar(chatModel, sendHead);

            // The remote cover URL is preferred over the local one. With neither, no cover is
            // requested and the duration text is not set in this bind.
            if (!TextUtils.isEmpty(chatModel.getVideoImgUrl())) {
                loadVideoCover(chatModel.getVideoImgUrl(), ivVideoBitmap, textView, chatModel.getDuration());
            } else {
                if (!TextUtils.isEmpty(chatModel.getVideoImgLocalUrl())) {
                    loadVideoCover(chatModel.getVideoImgLocalUrl(), ivVideoBitmap, textView, chatModel.getDuration());
                }
            }
            updateSendStatus(chatModel.getSendDataStatus(), sendVideoPro, sendVideoError, null);
            setResendClickListener(chatModel, sendVideoError, position);
            // The whole card forwards the tap together with the item's type.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onMessageContentClick(position, chatModel.getItemType(), chatModel);
                    }
                }
            });
        }
    }

    //接收短视频
    public final class ReceiverVideoViewHolder extends AbstractViewHolder {

        /**
         * Received video row: same cover and click handling as the sent row, plus the group sender
         * name and no send state.
         */
        private TextView placeHolder;
        private TextView videoReceiveName;
        private RoundImageView receiverVideoUserHead;
        private RoundTextView receiveVideoTime;
        private FrameLayout cardView;
        private RoundImageView receiveVideoImage;
        private TextView receiveTextView;

        public ReceiverVideoViewHolder() {
            super(R.layout.item_receiver_video);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
            videoReceiveName = findViewById(R.id.video_receive_name);
            receiverVideoUserHead = findViewById(R.id.aurora_iv_receiver_video_avatar);
            receiveVideoTime = findViewById(R.id.aurora_tv_msgitem_date);
            cardView = findViewById(R.id.audio_card);
            receiveVideoImage = findViewById(R.id.iv_receive_video_image);
            receiveTextView = findViewById(R.id.tv_receive_video_time);
        }

        @Override
        public void onBindView(int position) {
            MessageItem chatModel = getItem(position);
            showFirstTimeLabel(placeHolder, position);
            updateMessageTime(position, chatModel, receiveVideoTime);
            // The avatar is loaded before the name label, so in a group its long-press is set on
            // every bind regardless of the name.
            loadReceiverAvatar(chatModel, receiverVideoUserHead);

            if (isGroup) {
                String senderId = chatModel.getName();
                if (TextUtils.isEmpty(senderId)) {
                    senderId = "";
                }
                videoReceiveName.setText(senderId);
            } else {
                videoReceiveName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(chatModel.getVideoImgUrl())) {
                loadVideoCover(chatModel.getVideoImgUrl(), receiveVideoImage, receiveTextView, chatModel.getDuration());
            } else {
                if (!TextUtils.isEmpty(chatModel.getVideoImgLocalUrl())) {
                    loadVideoCover(chatModel.getVideoImgLocalUrl(), receiveVideoImage, receiveTextView, chatModel.getDuration());
                }
            }
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onMessageContentClick(position, chatModel.getItemType(), chatModel);
                    }
                }
            });

        }
    }

    //接收文件
    public final class ReceiverFileViewHolder extends AbstractViewHolder {

        /**
         * Received file row: shows the name, a type icon chosen by suffix and the size stored on
         * the item, and forwards a tap to the listener.
         */
        private TextView placeHolder;
        private TextView fileReceiverName;
        private RoundImageView receiverFileUserHead;
        private RoundTextView receiveFileTime;
        private TextView tvFileName;
        private TextView textFileSize;
        private TextView textFileStatus;
        private ImageView receiveFileType;
        private RelativeLayout relativeLayout;

        public ReceiverFileViewHolder() {
            super(R.layout.item_receiver_file);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
            fileReceiverName = findViewById(R.id.video_receive_name);
            receiverFileUserHead = findViewById(R.id.aurora_iv_file_receiver_head);
            receiveFileTime = findViewById(R.id.aurora_tv_msgitem_date);
            tvFileName = findViewById(R.id.tv_receiver_file_name);
            textFileSize = findViewById(R.id.tv_receiver_file_size);
            textFileStatus = findViewById(R.id.tv_receiver_file_status);
            receiveFileType = findViewById(R.id.iv_file_image);
            relativeLayout = findViewById(R.id.rl_file_view);
        }

        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);
            showFirstTimeLabel(placeHolder, position);
            updateMessageTime(position, chatModel, receiveFileTime);
            String fileName = chatModel.getFileName();
            tvFileName.setText(fileName);
            // The icon depends only on the file name, so two files of the same suffix always share
            // an icon.
            receiveFileType.setImageResource(getFileIconResIdForName(fileName));
            textFileSize.setText(chatModel.getFileSize());
            // The status label gets the same constant string on each bind. Nothing here checks
            // whether a local copy exists.
            textFileStatus.setText("已下载");

            if (isGroup) {
                String senderId = chatModel.getName();
                if (TextUtils.isEmpty(senderId)) {
                    senderId = "";
                }
                fileReceiverName.setText(senderId);
            } else {
                fileReceiverName.setVisibility(View.GONE);
            }

            loadReceiverAvatar(chatModel, receiverFileUserHead);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onMessageContentClick(position, chatModel.getItemType(), chatModel);
                    }
                }
            });


        }
    }

    /**
     * Picks an icon by suffix after trimming and lower-casing the name. For example, " Report.PDF"
     * becomes "report.pdf" and gets the PDF icon, while an empty name or an unlisted suffix such
     * as .jpeg keeps the unknown-file icon.
     */
    public final int getFileIconResIdForName(String fileName) {
        int fileIconResId = R.mipmap.file_unkonwn;
        if (TextUtils.isEmpty(fileName)) {
            return fileIconResId;
        }
        String toCheckName = fileName.trim().toLowerCase();
        if (toCheckName.endsWith(".pdf")) {
            fileIconResId = R.mipmap.file_picker_pdf;
        } else if (toCheckName.endsWith(".txt")) {
            fileIconResId = R.mipmap.file_picker_txt;
        } else if (toCheckName.endsWith(".xls")
                || toCheckName.endsWith(".xlsx")) {
            fileIconResId = R.mipmap.file_picker_excle;
        } else if (toCheckName.endsWith(".ppt")
                || toCheckName.endsWith(".pptx")) {
            fileIconResId = R.mipmap.file_picker_ppt;
        } else if (toCheckName.endsWith(".doc")
                || toCheckName.endsWith(".docx")) {
            fileIconResId = R.mipmap.file_picker_word;
        } else if (toCheckName.endsWith(".jpg")
                || toCheckName.endsWith(".png")
                || toCheckName.endsWith(".webp")) {
            fileIconResId = R.mipmap.file_picker_show_jpg;
        }
        return fileIconResId;
    }

    //发送文件
    public final class SendFileViewHolder extends AbstractViewHolder {

        /**
         * Sent file row: like the received row, plus send progress, resend action and a status
         * text driven by updateSendStatus.
         */
        private TextView placeHolder;
        private RoundImageView sendFileUserHead;
        private RoundTextView roundFileTime;
        private TextView fileTitle;
        private TextView fileSize;
        private TextView fileStatus;
        private ProgressBar sendFileProgress;
        private ImageView sendFileError;
        private ImageView sendFileType;
        private RelativeLayout relativeLayout;

        public SendFileViewHolder() {
            super(R.layout.item_send_file);
            placeHolder = findViewById(R.id.tv_chat_placeholder);
            sendFileUserHead = findViewById(R.id.aurora_iv_msgitem_avatar);
            roundFileTime = findViewById(R.id.aurora_tv_msgitem_date);
            fileTitle = findViewById(R.id.aurora_tv_file_name);
            fileSize = findViewById(R.id.tv_file_size);
            fileStatus = findViewById(R.id.tv_file_send_status);
            sendFileProgress = findViewById(R.id.aurora_pb_msgitem_sending);
            sendFileError = findViewById(R.id.aurora_ib_msgitem_resend);
            sendFileType = findViewById(R.id.iv_file_image);
            relativeLayout = findViewById(R.id.rl_file_view);
        }

        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);

            CommonUtils.hideViews(roundFileTime, sendFileError, sendFileProgress);
            showFirstTimeLabel(placeHolder, position);
            // Only this row passes a status TextView, so only file rows show a written send state.
            updateSendStatus(chatModel.getSendDataStatus(), sendFileProgress, sendFileError, fileStatus);
            updateMessageTime(position, chatModel, roundFileTime);
            String fileName = chatModel.getFileName();
            fileTitle.setText(fileName);
            sendFileType.setImageResource(getFileIconResIdForName(fileName));

            // A size stored on the item wins. Otherwise it is computed from the local file when
            // that file exists, and if neither is available the view keeps whatever text it had
            // before.
            if (TextUtils.isEmpty(chatModel.getFileSize())) {
                if (!TextUtils.isEmpty(chatModel.getLocalFilePath())) {
                    File file = new File(chatModel.getLocalFilePath());
                    if (file.exists()) {
                        String sizeText = CacheUtils.Companion.getFileSizeText(file);
                        fileSize.setText(sizeText);
                    }
                }
            } else {
                fileSize.setText(chatModel.getFileSize());
            }

            loadSendAvatar(chatModel, sendFileUserHead);
            setResendClickListener(chatModel, sendFileError, position);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        clickListener.onMessageContentClick(position,chatModel.getItemType(), chatModel);
                    }
                }
            });
        }
    }

    public final class ReceiverNoticeViewHolder extends AbstractViewHolder{

        /**
         * Notice row: only the message text, with no avatar, time label or click handling.
         */
        private TextView tvMessageNotice;

        public ReceiverNoticeViewHolder() {
            super(R.layout.item_receiver_notice_txt);
            tvMessageNotice =  findViewById(R.id.notice_message);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            MessageItem  chatModel = getItem(position);
            RichTextHelper.setMessageText(tvMessageNotice, chatModel.getMessageContent(), false);

        }
    }

    /**
     * 设置 messageTime时间
     * */
    public final void updateMessageTime(int position, MessageItem messageItem, RoundTextView messageLabel) {
        // Without a time or a data list nothing changes, so the label keeps the visibility it had
        // before the call.
        if (TextUtils.isEmpty(messageItem.getAddTime()) || getData() == null) {
            return;
        }
        // Needs a previous item and at least two items in the list. addTime values are epoch
        // milliseconds stored as decimal strings, and Long.parseLong throws NumberFormatException
        // on anything else, including an empty previous time.
        if (position > 0 && (getData().size()-1) > 0) {
            String addTime = messageItem.getAddTime();
            MessageItem item = getData().get(position-1);
            String time = item.getAddTime();
            Date date = new Date(Long.parseLong(addTime));
            Date previousDate = new Date(Long.parseLong(time));
            long value = date.getTime() - previousDate.getTime();
            // A gap of at least five minutes shows the label: 300000 ms shows it and 299999 ms
            // hides it. An item older than its predecessor gives a negative gap and stays hidden.
            if (value >= 5 * 60 * 1000) {
                CommonUtils.showViews(messageLabel);
                messageLabel.setText(RelativeDateFormatter.formatRelativeDate(date));
            } else {
                CommonUtils.hideViews(messageLabel);
            }
        }else if (!TextUtils.isEmpty(messageItem.getAddTime())){
            CommonUtils.showViews(messageLabel);
            Date date = new Date(Long.parseLong(messageItem.getAddTime()));
            messageLabel.setText(RelativeDateFormatter.formatRelativeDate(date));
        }
    }

    /**
     * The resend icon reports onMessageSelected with the bound position, the item and its type.
     * The listener is replaced on each bind, so it always refers to the current item.
     */
    public final void setResendClickListener(MessageItem chatModel, ImageView sendError, int position) {
        sendError.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMessageSelected(position, chatModel, chatModel.getItemType());
                }
            }
        });
    }
    /*
     * 设置发送状态
     * */
    public final void updateSendStatus(int sendSataus, ProgressBar sendPro, ImageView sendError, TextView sendStaText) {
        // 1：开始发送
        // 2：发送成功
        // 3：发送失败
        if (sendSataus == 1) {
            // Status codes: 1 shows the spinner, 2 hides both views and 3 shows the resend icon.
            // Any other value hides both views, yet writes the same failure text as 3 when a text
            // view is given.
            CommonUtils.hideViews(sendError);
            CommonUtils.showViews(sendPro);
            if (sendStaText != null){
                sendStaText.setText("发送中");
            }
        } else if (sendSataus == 2) {
            CommonUtils.hideViews(sendPro, sendError);
            if (sendStaText != null){
                sendStaText.setText("已发送");
            }
        } else if (sendSataus == 3) {
            CommonUtils.hideViews(sendPro);
            CommonUtils.showViews(sendError);
            if (sendStaText != null){
                sendStaText.setText("发送失败");
            }
        } else {
            CommonUtils.hideViews(sendPro, sendError);
            if (sendStaText != null){
                sendStaText.setText("发送失败");
            }
        }
    }

    /**
     * 设置消息列表第一个位置时间
     *
     */
    public final void showFirstTimeLabel(TextView tvLabel, int position) {
        // Hidden first so recycled holders reset. Only the row at position 0 shows the placeholder
        // above it.
        CommonUtils.hideViews(tvLabel);
        if (position == 0) {
            CommonUtils.showViews(tvLabel);
        }
    }

    /**
     * Loads the avatar of a sent row and makes it open the sender's contact page.
     */
    public final void loadSendAvatar(MessageItem chatModel,RoundImageView avatar) {

        // The URL given to the adapter takes precedence. Otherwise the avatar comes from the
        // locally stored contact for getFromUserId. If neither exists, nothing is loaded.
        if (!TextUtils.isEmpty(this.sendHeadUrl)) {
            GlideUtils.loadChatHeadImage(getContext(), sendHeadUrl, avatar);
        }else if (activity !=null){
            ContactInfo contactInfo = GreenDaoManager.getInstance(activity).getContactById(chatModel.getFromUserId());
            if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getAvatarUrl())) {
                GlideUtils.loadChatHeadImage(getContext(), contactInfo.getAvatarUrl(), avatar);
            }
        }
        // The click opens the contact page with the item's head image URL and getFromUserId parsed
        // as an int, which throws NumberFormatException for a non-numeric id. The last argument is
        // 0 in groups and 200 otherwise.
        if (avatar != null && activity != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    ContactUserInfoActivity.Companion.start(activity, chatModel.getHeadImageUrl(), Integer.parseInt(chatModel.getFromUserId()), isGroup ? 0 : 200);

                }
            });
        }

    }

    /**
     * Same lookup order as loadSendAvatar, using receiverHeadUrl: the adapter's URL first, then
     * the stored contact for getFromUserId, otherwise nothing is loaded.
     */
    public final void loadReceiverAvatar(MessageItem chatModel, RoundImageView avatar) {
        if (!TextUtils.isEmpty(this.receiverHeadUrl)) {
            GlideUtils.loadChatHeadImage(getContext(), receiverHeadUrl, avatar);
        }else if (activity !=null){
            ContactInfo contactInfo = GreenDaoManager.getInstance(activity).getContactById(chatModel.getFromUserId());
            if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getAvatarUrl())) {
                GlideUtils.loadChatHeadImage(getContext(), contactInfo.getAvatarUrl(), avatar);
            }
        }
        if (avatar != null && activity != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    ContactUserInfoActivity.Companion.start(activity, chatModel.getHeadImageUrl(), Integer.parseInt(chatModel.getFromUserId()), isGroup ? 0 : 200);

                }
            });
            // The long-press exists only in groups. It returns true, consuming the press, only
            // when a listener received it.
            if (isGroup){
                avatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        boolean result = false;
                        if (clickListener != null){
                            clickListener.onMessageLongClick(chatModel);
                            result = true;
                        }
                        return result;
                    }
                });
            }
        }
    }

    /**
     * Fetches a voice file by GET into the external cache directory under the item's file name,
     * then plays it. The URL is taken from the message content.
     */
    public final void downloadFile(int position,MessageItem chatModel, ImageView imageView,int animId, int endRes) {
        if (activity == null){
            return;
        }
        File dir = activity.getExternalCacheDir();
        File audioFile = new File(dir, chatModel.getFileName());
        // The target must resolve inside the cache directory. A file name that escapes it, such as
        // one starting with ../, ends the call without a download or any message.
        if (!isInsideDir(dir, audioFile)) {
            return;
        }
        String audioFilePath = audioFile.getPath();
        EasyHttp.download(activity)
                .method(HttpMethod.GET)
                .file(audioFilePath)
                .url(chatModel.getMessageContent())
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        // This flag belongs to the adapter, not to a message. One voice download
                        // in progress affects the checks made for every other voice bubble.
                        mDownloading = true;
                    }

                    // Byte updates go to the interface's default handling. onProgress is empty, so
                    // the bubble shows no download progress.
                    @Override
                    public void onByte(File file, long writeByte, long totalByte) {
                        OnDownloadListener.super.onByte(file, writeByte, totalByte);
                    }

                    @Override
                    public void onProgress(File file, int progress) {

                    }

                    @Override
                    public void onComplete(File file) {
                        // This updates the item captured when the bubble was clicked. The local
                        // path, the database save and the playback all use that item.
                        chatModel.setLocalFilePath(file.getPath());
                        GreenDaoManager.getInstance(activity).saveChatModelAsync(chatModel);
                        playAudio(chatModel, imageView, animId, endRes);
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        // A failed transfer removes the partial file, so the next tap again
                        // reaches the missing-file branch and can retry.
                        file.delete();
                    }

                    @Override
                    public void onEnd(File file) {
                        // Clearing the flag here lets a later tap on a missing file start a new
                        // download.
                        mDownloading = false;
                    }
                })
                .start();
    }


    /**
     * Compares canonical paths, which resolve .. parts and links, and requires the target to start
     * with the base plus a separator. With a base of /cache, /cache/a.amr passes, but
     * /cache2/a.amr and /cache itself fail. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Loads the cover as a bitmap so its pixel size can set the view size before it is shown. The
     * duration text is written only once a bitmap arrives.
     */
    public final void loadVideoCover(String videoImgUrl,RoundImageView videoCover,TextView textView, int duration) {
        GlideApp.with(getContext())
                .asBitmap()
                .load(videoImgUrl)
                .into(new CustomViewTarget<RoundImageView, Bitmap>(videoCover) {
                    // On failure nothing changes: the view keeps its previous image and size, and
                    // the duration text is not updated.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        // Called when Glide releases the bitmap, so the view stops showing a
                        // resource that may be reused.
                        videoCover.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            ViewGroup.LayoutParams layoutParams = videoCover.getLayoutParams();
                            // Unlike the image rows, the size comes from the decoded bitmap, not
                            // from values stored on the item.
                            layoutParams = resizeLayoutParams(width, height, layoutParams);
                            videoCover.setLayoutParams(layoutParams);
                            videoCover.setImageBitmap(resource);
                            try {
                                // If formatting throws, the text falls back to formatDuration(0),
                                // which gives 00:00.
                                textView.setText(formatDuration(duration));
                            }catch (Exception e){
                                e.printStackTrace();
                                textView.setText(formatDuration(0));
                            }
                        }
                    }
                });
    }

    /**
     * Builds mm:ss from whole seconds. 125 gives 2 minutes and 5 seconds, so "02:05"; 754 gives
     * "12:34"; and 6000 gives "100:00", since minutes above 99 simply get more digits.
     */
    public final String formatDuration(int seconds){
        String result = "";
        int secondsPerMinute = 60;
// 每分钟的秒数
        int minutes = seconds / secondsPerMinute; // 分钟数
        int remainingSeconds = seconds % secondsPerMinute; // 剩余的秒数

// 格式化输出结果
        if(minutes >= 0 && minutes < 10){
            result = "0" + minutes;
        }else if(minutes >= 10 && minutes < 24){
            result = minutes + "";
        }else if(minutes >= 24){
            result = minutes + "";
        }else {
            result = "";
        }
// 格式化输出结果
        result = result + ":";
        // Seconds below 10 are zero-padded in the same way, so 5 becomes 05.
        if(remainingSeconds >= 0 && remainingSeconds < 10){
            result += "0" + remainingSeconds;
        }else {
            result += remainingSeconds + "";
        }
        return result;
    }

    /**
     * Fits the view in a 540-pixel square while keeping the aspect ratio. The longer side becomes
     * 540 and the other scales with integer division: 1920x1080 gives 540x303, 720x1280 gives
     * 303x540, and a square gives 540x540.
     */
    public final ViewGroup.LayoutParams resizeLayoutParams(int w, int h, ViewGroup.LayoutParams viewParams){
        // 获取原始的宽度和高度
        int maxLength = 540;
        int originalWidth = w;
        int originalHeight = h;
        // A zero width or height leaves the params untouched, which also avoids division by zero.
        if ( originalWidth != 0  &&  originalHeight!= 0){
            // 计算自适应的宽度和高度
            int targetWidth;
            int targetHeight;
            if (originalWidth > originalHeight) { // 宽度大于高度
                targetWidth = maxLength;
                targetHeight = (originalHeight * maxLength) / originalWidth;
            } else { // 宽度小于等于高度
                // Multiplying before dividing keeps the ratio from truncating to zero for portrait
                // images.
                targetWidth = (originalWidth * maxLength) / originalHeight;
                targetHeight = maxLength;
            }
            viewParams.width = targetWidth;
            viewParams.height = targetHeight;
        }
        // 设置 ImageView 的尺寸
       return viewParams;
    }

    /**
     * Same 540-pixel fit as resizeLayoutParams, but sized from the thumbnail dimensions on the
     * item. Both image holders check that these are positive before calling.
     */
    public final ViewGroup.LayoutParams resizeLayoutParamsByModel(ViewGroup.LayoutParams viewParams, MessageItem chatModel){
        // 获取原始的宽度和高度
        int maxLength = 540;
        int originalWidth = chatModel.getThumWidth();
        int originalHeight = chatModel.getThumHight();
        if ( originalWidth != 0  &&  originalHeight!= 0){
            // 计算自适应的宽度和高度
            int targetWidth;
            int targetHeight;
            if (originalWidth > originalHeight) { // 宽度大于高度
                targetWidth = maxLength;
                targetHeight = (originalHeight * maxLength) / originalWidth;
            } else { // 宽度小于等于高度
                targetWidth = (originalWidth * maxLength) / originalHeight;
                targetHeight = maxLength;
            }
            viewParams.width = targetWidth;
            viewParams.height = targetHeight;
        }
        // 设置 ImageView 的尺寸
        return viewParams;
    }

    /**
     * Replaces any earlier listener, and null turns forwarding off.
     */
    public void setClickListener(OnChatItemClickListener onChatItemClickListener) {
        clickListener = onChatItemClickListener;
    }

    /**
     * Read at bind time, so rows already on screen keep their names and actions until they are
     * bound again.
     */
    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Callbacks to the host: content taps with position and type, resend taps through
     * onMessageSelected, and group avatar long-presses through onMessageLongClick.
     */
    public interface OnChatItemClickListener {

        void onMessageContentClick(int position, int itemViewType, MessageItem entity);

        void onMessageSelected(int position, MessageItem entity, int itemViewType);

        void onMessageLongClick(MessageItem entity);

    }

    @NonNull
    @Override
    public AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sent types are 1 to 5, and their received counterparts are ten times larger, 10 to 50,
        // with 60 for notices. Any other type falls back to a sent text row.
        if (viewType == 1) {
            return new SendTextViewHolder();
        } else if (viewType == 10) {
            return new ReceiverTextViewHolder();
        } else if (viewType == 2) {
            return new SendVoiceViewHolder();
        } else if (viewType == 20) {
            return new ReceiverVoiceViewHolder();
        } else if (viewType == 3) {
            return new SendImageViewHolder();
        } else if (viewType == 30) {
            return new ReceiverImageViewHolder();
        } else if (viewType == 4) {
            return new SendVideoViewHolder();
        } else if (viewType == 40) {
            return new ReceiverVideoViewHolder();
        } else if (viewType == 5) {
            return new SendFileViewHolder();
        } else if (viewType == 50) {
            return new ReceiverFileViewHolder();
        } else if (viewType == 60){
            return new ReceiverNoticeViewHolder();
        }
        return new SendTextViewHolder();
    }
}
