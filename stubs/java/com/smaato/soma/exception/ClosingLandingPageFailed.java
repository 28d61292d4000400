// Plain stand-in for the outside Smaato SDK: thrown by a state listener that fails to close a landing page.
package com.smaato.soma.exception;

public class ClosingLandingPageFailed extends Exception {
}
