/* Part of the UPI payment library stand-in (see EasyUpiPayment). */
package dev.shreyaspatil.easyupipayment.model;

public class TransactionDetails {
    private final TransactionStatus transactionStatus;

    public TransactionDetails(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }
}
