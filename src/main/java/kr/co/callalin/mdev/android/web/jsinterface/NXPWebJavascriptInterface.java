/*
 * Contract for objects a web dialog exposes to page scripts; the name is the only thing it
 * requires.
 */
package kr.co.callalin.mdev.android.web.jsinterface;

/**
 * An object a web dialog adds to its pages; getName is the name the page's JavaScript reaches it by.
 */
public interface NXPWebJavascriptInterface {
    String getName();
}
