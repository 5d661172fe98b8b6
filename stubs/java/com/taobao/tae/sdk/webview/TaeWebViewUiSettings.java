// Stand-in for the TAE SDK's web view settings: passed to ItemService, holds nothing here.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
