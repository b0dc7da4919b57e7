/*
 * Stand-in for the polestar SDK's support service: it opens the privacy policy and user agreement
 * pages that the SDK's server hosts, and the SDK's debug and account-cancellation pages. The stand-in has no such pages (PolestarServices).
 */
package com.polestar.core.base.services;

import android.content.Context;

public interface ISupportService {
    void launchPolicyPage(Context context);

    void launchAgreementPage(Context context);

    void launchDebugPage(Context context);

    void launchAccountCancellationPage(Context context);
}
