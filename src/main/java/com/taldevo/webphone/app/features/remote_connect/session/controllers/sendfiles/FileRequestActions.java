package com.taldevo.webphone.app.features.remote_connect.session.controllers.sendfiles;

import com.taldevo.webphone.app.features.remote_connect.session.controllers.Controller;

/**
 * The user's answer to the pending send-files request.
 */
public interface FileRequestActions extends Controller {
    void accept();

    void reject();
}
