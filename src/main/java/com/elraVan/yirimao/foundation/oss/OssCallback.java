/*
 * Receives upload progress as a percent, the resulting URL, or a failure.
 */
package com.elraVan.yirimao.foundation.oss;

public interface OssCallback {


    public void process(int percent);

    public void ossSuccess(String IMgUrl);

    public void ossFail();





}
