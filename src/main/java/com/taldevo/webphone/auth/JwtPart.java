/*
 * Maps each JWT segment to its index in the dot-split token.
 */
package com.taldevo.webphone.auth;

enum JwtPart {
    Header(0),
    Payload(1),
    Sig(2);

    private int numVal;

    JwtPart(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
