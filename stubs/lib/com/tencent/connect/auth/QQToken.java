// Stand-in for the QQ SDK's QQToken (not served by Maven; the QQ app is not here): a session token (none is ever issued here).
package com.tencent.connect.auth;

public class QQToken {
}
