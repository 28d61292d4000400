package com.iab.omid.library.madvertise;

/**
 * Plain stand-in for the OM SDK script injector: puts the given script content into the html in
 * a script tag, right after the opening head tag, else after the opening html tag, else first.
 */
public final class ScriptInjector {

    private ScriptInjector() {
    }

    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        if (scriptContent == null || html == null) {
            throw new IllegalArgumentException("Script content and html cannot be null");
        }
        String tag = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        String lower = html.toLowerCase();
        for (String anchor : new String[]{"<head", "<html"}) {
            int start = lower.indexOf(anchor);
            if (start >= 0) {
                int end = lower.indexOf('>', start);
                if (end >= 0) {
                    return html.substring(0, end + 1) + tag + html.substring(end + 1);
                }
            }
        }
        return tag + html;
    }
}
