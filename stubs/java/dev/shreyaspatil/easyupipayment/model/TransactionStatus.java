/* Part of the UPI payment library stand-in (see EasyUpiPayment). */
package dev.shreyaspatil.easyupipayment.model;

public enum TransactionStatus {
    SUCCESS, FAILURE, SUBMITTED
}
