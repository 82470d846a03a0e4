// Stand-in for Huawei's CaaS Kit (communication-as-a-service client, com.huawei.caas.caasservice), which Maven
// Central does not serve: how HwCaasServiceManager.init reports whether the app got a handle on the CaaS service.
package com.huawei.caas.caasservice;

public interface HwCaasServiceCallBack {

    /** The service took the app on; handler carries the app's events to it. */
    void initSuccess(HwCaasHandler handler);

    /** The service could not be reached (retCode says why). */
    void initFail(int retCode);
}
