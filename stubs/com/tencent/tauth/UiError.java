// Stand-in for the QQ SDK's error value.
package com.tencent.tauth;

/**
 * Empty here, while the QQ SDK's UiError carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
