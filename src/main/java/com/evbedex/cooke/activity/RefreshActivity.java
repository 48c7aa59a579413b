/*
 * An empty Activity subclass with no behaviour of its own.
 */
package com.evbedex.cooke.activity;

import android.app.Activity;

public class RefreshActivity extends Activity{
}
