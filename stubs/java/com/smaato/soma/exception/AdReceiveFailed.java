// Plain stand-in for the outside Smaato SDK: thrown by an ad listener that fails to take a banner.
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
