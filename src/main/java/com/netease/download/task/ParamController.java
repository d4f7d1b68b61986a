/*
 * Holds a thread count and a log-test string in one shared instance, created on the first
 * getInstances call and returned by every later call.
 */
package com.netease.download.task;

public class ParamController {
    private static ParamController sParamController = null;
    /**
     * Reads 0 until setThreadnum is called; mLogTest likewise reads null until setLogTest runs.
     */
    private int threadnum;
    public int getThreadnum() {
        return threadnum;
    }
    public void setThreadnum(int threadnum) {
        this.threadnum = threadnum;
    }
    public String getLogTest() {
        return mLogTest;
    }
    public void setLogTest(String test) {
        mLogTest = test;
    }
    private String mLogTest;
    private ParamController(){

    }
    public static ParamController getInstances(){
        if(sParamController == null){
            sParamController = new ParamController();
        }
        return sParamController;
    }
}
