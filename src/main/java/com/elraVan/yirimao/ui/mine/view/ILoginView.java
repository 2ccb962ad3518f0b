/*
 * Contract that a login screen implements so callers can read the entered user name and code and
 * report loading, code-request and login results.
 */
package com.elraVan.yirimao.ui.mine.view;

public interface ILoginView {

    public void showLoadding();

    public void dismissLoadding();

    public String getUserName();

    public String getCode();

    public void getCodeFail();

    public void getCodeSuccess();

    public void loginSuccess();

    public void loginFail(String msg);

    public void loginMsmError();

    public void loginMsmOut();
}
