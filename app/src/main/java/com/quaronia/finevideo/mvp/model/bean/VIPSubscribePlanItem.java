package com.quaronia.finevideo.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One VIP plan the server offers: commodity, price, the pay channels, whether it renews
 * (commodityProperty "TYPE_AUTO_RENEWAL"), the deduction and the compliance text.
 */
public class VIPSubscribePlanItem implements Serializable {
    public String commodityId;
    public String commodityName;
    public double unitPrice;
    public List<PayChannel> payChannel;
    public String commodityProperty;
    public String deductionMoney;
    public String complianceCopywrite;
    public AgreementDto agreementDto;
}
