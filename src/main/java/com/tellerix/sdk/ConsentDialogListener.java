package com.tellerix.sdk;

import com.tellerix.external.Controller;

/**
 * The app's consent listener: the form opened, or the EEA lookup failed.
 */
public interface ConsentDialogListener extends Controller.ConsentDialogListener {
}
