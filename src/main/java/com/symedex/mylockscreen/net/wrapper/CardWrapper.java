/*
 * Holds one CreditsHistoryResponse given at construction and returns it from getCard without any
 * processing.
 */
package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.responses.account.CreditsHistoryResponse;

public class CardWrapper {
    private CreditsHistoryResponse card;

    public CardWrapper(CreditsHistoryResponse card) {
        this.card = card;
    }

    public CreditsHistoryResponse getCard() {
        return card;
    }
}
