package com.vivo.unionsdk.open;

/**
 * The outcome of one order: its result code and its order numbers.
 */
public class OrderResultInfo {
    private String transNo;
    private String cpOrderNumber;
    private String productPrice;
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public String getTransNo() {
        return transNo;
    }

    public static class Builder {
        private final OrderResultInfo info = new OrderResultInfo();

        public Builder transNo(String value) {
            info.transNo = value;
            return this;
        }

        public Builder cpOrderNumber(String value) {
            info.cpOrderNumber = value;
            return this;
        }

        public Builder productPrice(String value) {
            info.productPrice = value;
            return this;
        }

        public Builder resultCode(int value) {
            info.resultCode = value;
            return this;
        }

        public OrderResultInfo build() {
            return info;
        }
    }
}
