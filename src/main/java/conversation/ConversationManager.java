/*
 * A singleton builds conversation summaries from the local database for the user id stored in
 * preferences. For each conversation that is not type "2", the stored name is replaced by the
 * other person's contact name when one is stored. load() runs the query on the io scheduler and
 * delivers the list, or null on error, on the main thread. Each subscription is held in a static
 * CompositeDisposable so release() can cancel pending deliveries. The next getInstance() call
 * after release() creates a new container.
 */
package conversation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.seltarel.oa.common.HaoYaoApplication;
import com.seltarel.oa.db.GreenDaoManager;

import java.util.ArrayList;
import java.util.List;

import app.contact.ContactInfo;
import app.model.SessionListEntry;
import app.model.SessionSummary;
import app.util.SharedPrefsUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the logged-in user's stored conversations on the io scheduler and hands them, as
 * SessionSummary items named after the group or the other person, to a listener on the main thread.
 */
public class ConversationManager {
    private static ConversationManager instance;
    /**
     * Static and recreated by getInstance after release(), because a disposed CompositeDisposable
     * disposes anything added to it later.
     */
    private static CompositeDisposable mCompositeDisposable;

    public static ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return instance;
    }

    public List<SessionSummary> queryConversations() {
        List<SessionSummary> result = new ArrayList<>();
        // Without the application instance there is no database to read, so an empty list comes
        // back.
        if (HaoYaoApplication.getInstance() == null) return result;
        GreenDaoManager dao = GreenDaoManager.getInstance(HaoYaoApplication.getInstance());
        for (SessionListEntry e : dao.getSessionListByUser(SharedPrefsUtils.Companion.getInt2("userId"))) {
            String name = e.getSessionName();
            // Type "2" keeps its stored session name. Other types take the contact name for the
            // other user id; a missing contact or empty name keeps the stored one.
            if (!"2".equals(e.getConversationType())) {
                ContactInfo contact = dao.getContactById(String.valueOf(e.getOtherUserId()));
                if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                    name = contact.getName();
                }
            }
            result.add(new SessionSummary(e.getId(), e.getSessionId(), e.getMsgCount(), e.getUserId(), e.getOtherUserId(),
                    e.getSessionLastMsg(), e.getSessionLastTime(), name, e.getConversationType(), e.getSessionHeadUrl()));
        }
        return result;
    }

    public void load(ConversationListener listener) {
        Observable<List<SessionSummary>> query = Observable.create(emitter -> {
            // This runs on the io thread because of subscribeOn below, so the database read stays
            // off the main thread.
            emitter.onNext(queryConversations());
            emitter.onComplete();
        });
        DisposableObserver<List<SessionSummary>> observer = new DisposableObserver<List<SessionSummary>>() {
            @Override
            public void onNext(@NonNull List<SessionSummary> sessions) {
                listener.onConversationsLoaded(sessions);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors arrive as null, not as an empty list, so listeners must check for null.
                listener.onConversationsLoaded(null);
            }

            @Override
            public void onComplete() {
            }
        };
        query.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        // Kept so release() can dispose it, which stops delivery to a listener that may no longer
        // be on screen.
        mCompositeDisposable.add(observer);
    }

    public void release() {
        if (mCompositeDisposable == null) {
            return;
        }
        mCompositeDisposable.dispose();
        // Cleared so the next getInstance() builds a new container that can accept subscriptions.
        mCompositeDisposable = null;
    }

    public interface ConversationListener {
        void onConversationsLoaded(List<SessionSummary> sessions);
    }
}
