/*
 * A single-method interface, so a lambda or a method reference such as a latch's countDown can
 * serve as one.
 */
package com.galvidex.sdk.util;

/**
 * A callback that ZipUtils keeps and runs once, when extraction finishes or stops.
 */
public interface IAction
{
	void action();
}
