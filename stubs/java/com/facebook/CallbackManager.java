// Plain stand-in for the outside Facebook SDK: the callback manager; the stand-in login answers its callback directly, so no activity result is claimed here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * Returns true when the result belonged to a Facebook flow. The stand-in flows start no
     * activity, so no result is theirs.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
