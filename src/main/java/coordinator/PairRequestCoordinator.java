/*
 * Coordinates two image requests that load into one target and reports them as one request. The
 * first request is the main one: isRunning, isComplete and isCleared reflect only its state, and
 * only its success or failure reaches the parent coordinator. The second request may set an image
 * only until the first succeeds, and it is cleared once the first succeeds. All status fields are
 * read and written under the requestLock supplied by the caller, and setRequests must be called
 * before begin, clear, pause or the checks that use the requests.
 */
package coordinator;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestCoordinator;
import com.bumptech.glide.request.RequestCoordinator.RequestState;

public class PairRequestCoordinator implements Request, RequestCoordinator {
    /**
     * Shared lock passed in by the caller; every status change and permission check synchronizes
     * on it.
     */
    public final Object requestLock;
    /**
     * Null when this coordinator is the root; otherwise permission checks ask it first and results
     * of the first request are forwarded to it.
     */
    @Nullable
    public final RequestCoordinator parent;
    public volatile Request firstRequest;
    public volatile Request secondRequest;
    @GuardedBy("requestLock")
    public RequestState firstStatus;
    @GuardedBy("requestLock")
    public RequestState secondStatus;
    // True while begin() runs, so the first request is started after the second one.
    @GuardedBy("requestLock")
    public boolean isRestarting;

    /**
     * Both statuses start as CLEARED, and the requests stay null until setRequests.
     */
    public PairRequestCoordinator(Object requestLock, @Nullable RequestCoordinator parent) {
        this.firstStatus = RequestState.CLEARED;
        this.secondStatus = RequestState.CLEARED;
        this.requestLock = requestLock;
        this.parent = parent;
    }

    public void setRequests(Request request, Request request2) {
        this.firstRequest = request;
        this.secondRequest = request2;
    }

    /**
     * The second request starts unless the first already succeeded or the second is running; the
     * first starts unless it is running. Example: first SUCCESS and second CLEARED skips the
     * second but still begins the first again.
     */
    @Override
    public void begin() {
        synchronized (this.requestLock) {
            try {
                this.isRestarting = true;
                if (!(this.firstStatus == RequestState.SUCCESS || this.secondStatus == RequestState.RUNNING)) {
                    this.secondStatus = RequestState.RUNNING;
                    this.secondRequest.begin();
                }
                // clear resets the flag, and synchronized blocks are reentrant, so a clear on the
                // same thread during secondRequest.begin stops the first request from starting.
                if (this.isRestarting && this.firstStatus != RequestState.RUNNING) {
                    this.firstStatus = RequestState.RUNNING;
                    this.firstRequest.begin();
                }
            } finally {
                // Reset even if a begin call throws, so the flag never stays set.
                this.isRestarting = false;
            }
        }
    }

    /**
     * Statuses are set to CLEARED before the children are cleared, second first.
     */
    @Override
    public void clear() {
        synchronized (this.requestLock) {
            this.isRestarting = false;
            this.firstStatus = RequestState.CLEARED;
            this.secondStatus = RequestState.CLEARED;
            this.secondRequest.clear();
            this.firstRequest.clear();
        }
    }

    /**
     * Only a request that has not succeeded or failed is paused and marked PAUSED.
     */
    @Override
    public void pause() {
        synchronized (this.requestLock) {
            if (!isFinished(this.secondStatus)) {
                this.secondStatus = RequestState.PAUSED;
                this.secondRequest.pause();
            }
            if (!isFinished(this.firstStatus)) {
                this.firstStatus = RequestState.PAUSED;
                this.firstRequest.pause();
            }
        }
    }

    /**
     * True when either child holds a resource.
     */
    @Override
    public boolean isAnyResourceSet() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.secondRequest.isAnyResourceSet() || this.firstRequest.isAnyResourceSet();
        }
        return z;
    }

    @Override
    public boolean isCleared() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.firstStatus == RequestState.CLEARED;
        }
        return z;
    }

    @Override
    public boolean isRunning() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.firstStatus == RequestState.RUNNING;
        }
        return z;
    }

    @Override
    public boolean isComplete() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.firstStatus == RequestState.SUCCESS;
        }
        return z;
    }

    /**
     * Does not take the lock. Two coordinators are equivalent when their first requests and their
     * second requests are each equivalent; a null request matches only a null one.
     */
    @Override
    public boolean isEquivalentTo(Request request) {
        if (!(request instanceof PairRequestCoordinator)) {
            return false;
        }
        PairRequestCoordinator pairRequestCoordinator = (PairRequestCoordinator) request;
        if ((this.firstRequest != null ? !this.firstRequest.isEquivalentTo(pairRequestCoordinator.firstRequest) : pairRequestCoordinator.firstRequest != null) || (this.secondRequest != null ? !this.secondRequest.isEquivalentTo(pairRequestCoordinator.secondRequest) : pairRequestCoordinator.secondRequest != null)) {
            return false;
        }
        return true;
    }

    /**
     * Walks up the parent chain and returns the topmost coordinator, or this one when there is no
     * parent.
     */
    @Override
    public RequestCoordinator getRoot() {
        RequestCoordinator root;
        synchronized (this.requestLock) {
            root = this.parent != null ? this.parent.getRoot() : this;
        }
        return root;
    }

    @Override
    public void onRequestSuccess(Request request) {
        synchronized (this.requestLock) {
            // Success of the second request is only recorded and never forwarded to the parent.
            if (request.equals(this.secondRequest)) {
                this.secondStatus = RequestState.SUCCESS;
                return;
            }
            // Any request other than the second counts as the first one here.
            this.firstStatus = RequestState.SUCCESS;
            if (this.parent != null) {
                this.parent.onRequestSuccess(this);
            }
            // An unfinished second request is cleared once the first succeeds, since its image is
            // no longer wanted.
            if (!isFinished(this.secondStatus)) {
                this.secondRequest.clear();
            }
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        synchronized (this.requestLock) {
            // Only the first request's failure is forwarded to the parent; any other request marks
            // the second one failed.
            if (request.equals(this.firstRequest)) {
                this.firstStatus = RequestState.FAILED;
                if (this.parent != null) {
                    this.parent.onRequestFailed(this);
                }
                return;
            }
            this.secondStatus = RequestState.FAILED;
        }
    }

    @GuardedBy("requestLock")
    public final boolean parentCanSetImage() {
        return this.parent == null || this.parent.canSetImage(this);
    }

    /**
     * The first request may always set an image if the parent allows it; the second may only while
     * the first has not succeeded.
     */
    @Override
    public boolean canSetImage(Request request) {
        boolean z;
        synchronized (this.requestLock) {
            z = parentCanSetImage() && (request.equals(this.firstRequest) || this.firstStatus != RequestState.SUCCESS);
        }
        return z;
    }

    @GuardedBy("requestLock")
    public final boolean parentCanNotifyStatusChanged() {
        return this.parent == null || this.parent.canNotifyStatusChanged(this);
    }

    /**
     * Only the first request may report status changes, and only while neither child holds a
     * resource.
     */
    @Override
    public boolean canNotifyStatusChanged(Request request) {
        boolean z;
        synchronized (this.requestLock) {
            z = parentCanNotifyStatusChanged() && request.equals(this.firstRequest) && !isAnyResourceSet();
        }
        return z;
    }

    @GuardedBy("requestLock")
    public final boolean parentCanNotifyCleared() {
        return this.parent == null || this.parent.canNotifyCleared(this);
    }

    /**
     * Only the first request may report being cleared, and not while it is paused.
     */
    @Override
    public boolean canNotifyCleared(Request request) {
        boolean z;
        synchronized (this.requestLock) {
            z = parentCanNotifyCleared() && request.equals(this.firstRequest) && this.firstStatus != RequestState.PAUSED;
        }
        return z;
    }

    /**
     * CLEARED, RUNNING and PAUSED count as unfinished, so pause and onRequestSuccess still act on
     * requests in those states.
     */
    private static boolean isFinished(RequestState state) {
        return state == RequestState.SUCCESS || state == RequestState.FAILED;
    }
}
