// Stand-in for Toutiao's AppLog SDK (see AppLog): the logger that init is given.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable e);
}
