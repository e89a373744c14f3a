/*
 * String names passed to FinanceTask that select the fetch and send actions and their client
 * identifiers.
 */
package com.melralor.in.upes.campuslife.finance;

public class FinanceConstants {
    public static final String FINANCE_SEND_CLIENT = "financeSendEmailClient";
    public static final String RECEIPT_GET_DATA_CLIENT = "receiptGetDataClient";
    public static final String ACTION_GET_FINANCE = "ACTION_GET_FINANCE";
    public static final String ACTION_SEND_FINANCE_DATA = "ACTION_SEND_FINANCE_DATA";
}
