/*
 * An empty interface with no members; the lesson list's banner uses the Google ads AdView instead.
 */
package com.dallavan.n3listenpractice;

public interface AdView {
}
