/*
 * A process-wide singleton that runs GreenDaoManager.getChatPage for a session and page on the io
 * scheduler. It delivers the resulting list to a LoadListener on the main thread. Each load's
 * observer is kept in a static CompositeDisposable, so release cancels every pending delivery at
 * once.
 */
package com.seltarel.oa.ui.chat;

import androidx.annotation.NonNull;

import com.seltarel.oa.common.HaoYaoApplication;
import com.seltarel.oa.db.GreenDaoManager;

import java.util.ArrayList;
import java.util.List;

import app.model.MessageItem;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads one page (20 messages, oldest first) of a session's stored messages on the io scheduler and
 * hands it to the listener on the main thread.
 */
public class ChatLoader {
    private static ChatLoader instance;
    private static CompositeDisposable mCompositeDisposable;

    /**
     * Also recreates the disposable container after release has cleared it, so call getInstance
     * again before loading after a release.
     */
    public static ChatLoader getInstance() {
        if (instance == null) {
            instance = new ChatLoader();
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return instance;
    }

    public void loadMessages(LoadListener listener, Long sessionId, int pageIndex) {
        Observable<List<MessageItem>> page = Observable.create(emitter -> {
            List<MessageItem> messages = GreenDaoManager.getInstance(HaoYaoApplication.getInstance()).getChatPage(sessionId, pageIndex);
            // A null page becomes an empty list, because RxJava 2 forbids emitting null.
            emitter.onNext(messages == null ? new ArrayList<>() : messages);
            emitter.onComplete();
        });
        DisposableObserver<List<MessageItem>> observer = new DisposableObserver<List<MessageItem>>() {
            @Override
            public void onNext(@NonNull List<MessageItem> messages) {
                listener.onMessagesLoaded(messages);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed read is reported as an empty page, so the listener sees the same thing
                // as a session with no more messages.
                listener.onMessagesLoaded(new ArrayList<>());
            }

            @Override
            public void onComplete() {
            }
        };
        page.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
    }

    public void release() {
        if (mCompositeDisposable == null) {
            return;
        }
        // A disposed CompositeDisposable disposes anything added later, so it is set to null for
        // getInstance to replace.
        mCompositeDisposable.dispose();
        mCompositeDisposable = null;
    }

    public interface LoadListener {
        void onMessagesLoaded(List<MessageItem> data);
    }
}
