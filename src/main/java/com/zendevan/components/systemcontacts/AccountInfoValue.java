/*
 * Holds the non-null account name and type of a contacts account and gives them value semantics.
 * The constructor rejects a null value with NullPointerException, and equals, hashCode and
 * toString use only those two fields.
 */
package com.zendevan.components.systemcontacts;

public abstract class AccountInfoValue extends SystemContactsAccountInfo {
    private final String accountName;
    private final String accountType;

    public AccountInfoValue(String accountName, String accountType) {
        if (accountName == null) {
            throw new NullPointerException("Null accountName");
        }
        this.accountName = accountName;
        if (accountType == null) {
            throw new NullPointerException("Null accountType");
        }
        this.accountType = accountType;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public String getAccountType() {
        return accountType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality accepts any SystemContactsAccountInfo and compares through its getters, so an
        // instance of another subclass with the same name and type is equal.
        if (o instanceof SystemContactsAccountInfo) {
            SystemContactsAccountInfo that = (SystemContactsAccountInfo) o;
            return  this.accountName.equals(that.getAccountName())
                    && this.accountType.equals(that.getAccountType());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1 and, for each field, multiplies the running value by 1000003 and XORs in
        // that field's hash. Equal name and type therefore give equal hashes, which matches
        // equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= accountName.hashCode();
        h$ *= 1000003;
        h$ ^= accountType.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "SystemContactsAccountInfo{"
                + "accountName=" + accountName + ", "
                + "accountType=" + accountType
                + "}";
    }
}
