package com.vivo.ad.model;

/**
 * Which reports have already been sent for one ad item, so that each goes out once.
 */
public class ADMarkInfo {
    private boolean reportShow;
    private boolean reportClick;
    private boolean reportClose;
    private boolean reportFeedback;

    public boolean isReportShow() {
        return reportShow;
    }

    public void setReportShow(boolean reportShow) {
        this.reportShow = reportShow;
    }

    public boolean isReportClick() {
        return reportClick;
    }

    public void setReportClick(boolean reportClick) {
        this.reportClick = reportClick;
    }

    public boolean isReportClose() {
        return reportClose;
    }

    public void setReportClose(boolean reportClose) {
        this.reportClose = reportClose;
    }

    public boolean isReportFeedback() {
        return reportFeedback;
    }

    public void setReportFeedback(boolean reportFeedback) {
        this.reportFeedback = reportFeedback;
    }
}
