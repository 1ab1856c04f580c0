/*
 * Reads the stored contacts as a list of ChatMember on an IO thread and hands it to a LoadListener
 * on the main thread. getInstance lazily creates both the singleton and the shared
 * CompositeDisposable. load adds each observer to that container, and release clears, disposes and
 * nulls it. Callers must go through getInstance before load, because after a release the container
 * exists again only once getInstance recreates it.
 */
package contact.manager;

import androidx.annotation.NonNull;

import com.seltarel.oa.common.HaoYaoApplication;
import com.seltarel.oa.db.GreenDaoManager;

import java.util.ArrayList;
import java.util.List;

import app.contact.ChatMember;
import app.contact.ContactInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RecordLoader {
    private static RecordLoader instance;
    /**
     * Static and shared by every load; it is null after release until getInstance runs again.
     */
    private static CompositeDisposable mCompositeDisposable;

    public static RecordLoader getInstance() {
        if (instance == null) {
            instance = new RecordLoader();
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return instance;
    }

    private void emitRecords(ObservableEmitter<List<ChatMember>> emitter) throws Exception {
        // Runs on the IO scheduler chosen in load, which keeps the database query off the main
        // thread.
        emitter.onNext(this.queryRecords());
    }

    public void release() {
        if (mCompositeDisposable == null) {
            return;
        }
        mCompositeDisposable.clear();
        mCompositeDisposable.dispose();
        mCompositeDisposable = null;
    }

    public final List<ChatMember> queryRecords() {
        List<ChatMember> members = new ArrayList<>();
        // Without an application instance there is no store to read, so an empty list is returned
        // rather than null.
        if (HaoYaoApplication.getInstance() == null) return members;
        GreenDaoManager greenDaoManager = GreenDaoManager.getInstance(HaoYaoApplication.getInstance());
        List<ContactInfo> contacts = greenDaoManager.getAllContacts();
        // A null or empty contact list also yields an empty list; each contact maps to one member
        // carrying its name, id and head image.
        if (contacts != null && contacts.size() > 0) {
            for (ContactInfo contact : contacts) {
                ChatMember member = new ChatMember();
                member.setName(contact.getName());
                member.setId(contact.getId());
                member.setHeadImg(contact.getHeadImg());
                members.add(member);
            }
        }
        return members;
    }

    public final DisposableObserver<List<ChatMember>> createObserver(final RecordLoader.LoadListener listener) {
        return new DisposableObserver<List<ChatMember>>() {

            @Override
            public void onNext(@NonNull List<ChatMember> records) {
                if (listener != null) {
                    listener.onLoaded(records);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Either terminal event releases the shared container, which also disposes every
                // other load still registered in it.
                release();
            }

            @Override
            public void onComplete() {
                release();
            }
        };
    }

    public void load(final LoadListener listener) {
        Observable<List<ChatMember>> esSingle = Observable.create( emitter -> {
            emitRecords(emitter);
        });

        final DisposableObserver<List<ChatMember>> esObserver = createObserver(listener);
        // Work runs on the IO scheduler and the listener is called on the main thread; registering
        // the observer lets release cancel it.
        esSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(esObserver);
        mCompositeDisposable.add(esObserver);
    }

    public interface LoadListener {
        void onLoaded(List<ChatMember> records);
    }
}
