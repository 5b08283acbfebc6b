package app.rma.device

import com.zendevan.components.myinreach.models.BillingModel
import com.zendevan.components.myinreach.models.ExploreAccountType
import com.zendevan.components.web.messenger.models.SubscriptionInfoModel

/**
 * Converts subscription enum values from the web messenger model into billing and account-type
 * values. The two public entry points delegate to mappers that also accept null.
 */
object SubscriptionMapper {

    fun toBillingModel(riskOrByte: SubscriptionInfoModel.RiskOrByte): BillingModel? {
        return mapRiskOrByte(riskOrByte)
    }

    fun toExploreAccountType(enterpriseOrConsumer: SubscriptionInfoModel.EnterpriseOrConsumer): ExploreAccountType? {
        return mapEnterpriseOrConsumer(enterpriseOrConsumer)
    }

    /**
     * Both Risk and Byte map to their billing counterparts. A null value, or any other constant,
     * gives null.
     */
    fun mapRiskOrByte(rob: SubscriptionInfoModel.RiskOrByte?): BillingModel? {
        return when (rob) {
            SubscriptionInfoModel.RiskOrByte.Risk -> BillingModel.RISK
            SubscriptionInfoModel.RiskOrByte.Byte -> BillingModel.BYTE
            else -> null
        }
    }

    /**
     * Consumer and Professional map across. A null value, or any other constant, gives null.
     */
    fun mapEnterpriseOrConsumer(consumer: SubscriptionInfoModel.EnterpriseOrConsumer?): ExploreAccountType? {
        return when (consumer) {
            SubscriptionInfoModel.EnterpriseOrConsumer.Consumer -> ExploreAccountType.CONSUMER
            SubscriptionInfoModel.EnterpriseOrConsumer.Professional -> ExploreAccountType.PROFESSIONAL
            else -> null
        }
    }
}
