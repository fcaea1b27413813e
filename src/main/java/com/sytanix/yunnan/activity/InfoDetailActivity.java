package com.sytanix.yunnan.activity;

/**
 * Detail of a notice or an article: the page at the "URL" extra under the "Title" extra, shown as
 * WebActivity shows it.
 */
public class InfoDetailActivity extends WebActivity {
}
