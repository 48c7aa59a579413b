/*
 * Declares an Activity subclass with no members of its own, so all its behavior is inherited from
 * Activity.
 */
package com.evbedex.cooke.dialog.wheelDialog;

import android.app.Activity;

public class selectAdress_Main extends Activity {

}
