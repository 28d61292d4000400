/*
 * Declares nothing, so every instance is interchangeable and stateless.
 */
package com.symedex.mylockscreen.net.settings;

public class ShowcaseEvent {}
