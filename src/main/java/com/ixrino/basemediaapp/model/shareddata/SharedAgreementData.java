package com.ixrino.basemediaapp.model.shareddata;

import com.ixrino.basemediaapp.model.agreements.Agreement;

import java.util.List;

/**
 * The agreements the member still has to accept; null when there are none to show.
 */
public class SharedAgreementData {

    private static final SharedAgreementData instance = new SharedAgreementData();
    private List<Agreement> agreementList;

    public static SharedAgreementData getInstance() {
        return instance;
    }

    public List<Agreement> getAgreementList() {
        return agreementList;
    }

    public void setAgreementList(List<Agreement> agreementList) {
        this.agreementList = agreementList;
    }

    public void clearData() {
        agreementList = null;
    }
}
