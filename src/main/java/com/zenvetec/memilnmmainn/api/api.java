/*
 * Retrofit turns each method into an HTTP call against RetrofitClient's base URL. @Body objects go
 * out as JSON through its Gson converter, while add_fund sends form fields.
 */
package com.zenvetec.memilnmmainn.api;

import com.zenvetec.memilnmmainn.model.LoginResponse;
import com.zenvetec.memilnmmainn.model.RegistrationResponse;
import com.zenvetec.memilnmmainn.model.Registration_SendData;
import com.zenvetec.memilnmmainn.model.TransferSendData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's backend calls, relative to the Retrofit base URL.
 */
public interface api {

    @POST("registration.php")
    Call<RegistrationResponse> REGISTRATION_RESPONSE_CALL(@Body Registration_SendData data);

    /** Notifications for a username and subdomain. */
    @POST("notifications.php")
    Call<RegistrationResponse> WHATSAPP(@Body TransferSendData data);

    /**
     * Fields go out in parameter order, which AddPointTest checks as
     * token=T1&mobile=9876543210&upi_id=&amount=500&remark=&transaction_id=TID….
     */
    @FormUrlEncoded
    @POST("add_fund.php")
    Call<LoginResponse> ADDFUND(@Field("token") String token,
                                @Field("mobile") String mobile,
                                @Field("upi_id") String upiId,
                                @Field("amount") String amount,
                                @Field("remark") String remark,
                                @Field("transaction_id") String transactionId);

    /**
     * A raw map, so Gson hands back JSON numbers as Double and nested objects as maps: 100 arrives
     * as 100.0.
     */
    @GET("deposit_bonus_settings.php")
    Call<Map<String, Object>> getDepositBonusSettings();
}
