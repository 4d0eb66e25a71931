package com.baijiayun.liveshow.ui.error;

/**
 * The error the error pad shows: the shared room UI's error model,
 * under the name that the live-show room imports.
 */
public class ErrorFragmentModel extends com.baijiayun.liveuibase.error.ErrorFragmentModel {
}
