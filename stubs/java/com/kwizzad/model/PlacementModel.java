// Plain stand-in for the outside Kwizzad SDK: a placement's ad state, which observers get (the current one first) on the thread that changes it.
package com.kwizzad.model;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class PlacementModel {

    private final BehaviorSubject<State> state = BehaviorSubject.create();

    public Observable<State> observeState() {
        return state.asObservable();
    }

    public void setState(AdState adState) {
        state.onNext(new State(adState));
    }

    public AdState getAdState() {
        State current = state.getValue();
        return current == null ? null : current.adState;
    }

    public enum AdState {
        REQUESTING_AD, NOFILL, RECEIVED_AD, AD_READY, DISMISSED
    }

    public static final class State {
        public final AdState adState;

        State(AdState adState) {
            this.adState = adState;
        }
    }
}
