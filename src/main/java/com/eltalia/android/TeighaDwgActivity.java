/*
 * Empty activity with no behaviour beyond the Android defaults.
 */
package com.eltalia.android;

import android.app.Activity;

public class TeighaDwgActivity extends Activity
{
}
