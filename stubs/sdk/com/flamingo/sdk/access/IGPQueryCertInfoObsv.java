// Stand-in for the Guopan channel SDK's IGPQueryCertInfoObsv.
package com.flamingo.sdk.access;

public interface IGPQueryCertInfoObsv {
    void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info);
}
