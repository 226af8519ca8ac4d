// Stand-in for Kakao AdFit's internal Volley fork (not served by any registry): the HTTP stack type.
package com.kakao.adfit.common.network;

public interface HttpStack {
}
