package com.zxing.zxing.result;

import com.google.zxing.client.result.ParsedResult;

/** A decoded code as parsed by ZXing; each subclass stands for one ParsedResultType. */
public abstract class ResultHandler {

    private final ParsedResult result;

    ResultHandler(ParsedResult result) {
        this.result = result;
    }

    /**
     * The text of the code as the user would read it, without carriage returns.
     */
    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }

}
