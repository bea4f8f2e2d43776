/*
 * Implements the standard COMMON_SWIPER module by sending card-read requests to the device, each
 * with a fixed 15-second timeout, and converting the reply into a SwipResult. All three read
 * methods share one mapping: no reply becomes SWIP_FAILED, SUCCESS copies the track and card
 * fields out of the response, and any other result type is returned without data. The plain and
 * encrypted reads differ in which response fields fill the later slots.
 */
package com.newland.me.swiper;

import com.newland.me.command.swiper.EncryptReadRequest;
import com.newland.me.command.swiper.EncryptReadRequest.EncryptReadResponse;
import com.newland.me.command.swiper.ReadPlainRequest;
import com.newland.me.command.swiper.ReadPlainRequest.SwipeReadResponse;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;

import java.util.concurrent.TimeUnit;

public class SwiperModule extends AbstractDeviceModule implements Swiper {
	
	//读卡超时时间
	private static final int READ_TIMEOUT_SECONDS=15;

	public SwiperModule(DeviceConnection conn) {
		super(conn);
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_SWIPER;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public SwipResult readPlainResult(SwiperReadModel[] swiperReadTypes) {
		// READ_TIMEOUT_SECONDS is paired with TimeUnit.SECONDS here, which gives the 15-second
		// limit passed to the device call.
		SwipeReadResponse response = (SwipeReadResponse)runWithTimeout(new ReadPlainRequest(swiperReadTypes), READ_TIMEOUT_SECONDS,TimeUnit.SECONDS);
		if(response == null){
			return new SwipResult(SwipResultType.SWIP_FAILED);
		}else if(response.getResultType() == SwipResultType.SUCCESS ){
			// The plain read puts the cardholder name in the slot that the encrypted reads fill
			// with encrypted track data, and leaves the KSN and encrypted data null.
			return new SwipResult(
					response.getTrack1(),
					response.getTrack2(),
					response.getTrack3(),
					response.getCardNo(),
					response.getExpireDate(),
					null,
					response.getServiceCode(),
					response.getCardholderName(),
					null,
					null);
		}else {
			return new SwipResult(response.getResultType());
		}
		
	}

	@Override
	public SwipResult readEncryptResult(SwiperReadModel[] swiperReadTypes,
			WorkingKey pinKey, MSDAlgorithm encryptAlgorithm) {
		// This overload passes null as source data; otherwise it is identical to the overload that
		// takes sourceData.
		EncryptReadResponse response = (EncryptReadResponse)runWithTimeout(new EncryptReadRequest(swiperReadTypes,pinKey,null,encryptAlgorithm), READ_TIMEOUT_SECONDS,TimeUnit.SECONDS);
		if(response == null){
			return new SwipResult(SwipResultType.SWIP_FAILED);
		}else if(response.getResultType() == SwipResultType.SUCCESS ){
			return new SwipResult(
					response.getTrack1(),
					response.getTrack2(),
					response.getTrack3(),
					response.getCardNo(),
					response.getExpireDate(),
					null,
					response.getServiceCode(),
					response.getEncryptedTrackData(),
					response.getKsn(),
					response.getEncryptedData()
			);
		}else {
			return new SwipResult(response.getResultType());
		}
	}

	@Override
	public SwipResult readEncryptResult(SwiperReadModel[] swiperReadTypes,
			WorkingKey pinKey, byte[] sourceData, MSDAlgorithm encryptAlgorithm) {
		// sourceData is forwarded into the request unchanged, and the reply mapping matches the
		// shorter overload, including the KSN and encrypted data fields.
		EncryptReadResponse response = (EncryptReadResponse)runWithTimeout(new EncryptReadRequest(swiperReadTypes,pinKey,sourceData,encryptAlgorithm), READ_TIMEOUT_SECONDS,TimeUnit.SECONDS);
		if(response == null){
			return new SwipResult(SwipResultType.SWIP_FAILED);
		}else if(response.getResultType() == SwipResultType.SUCCESS ){
			return new SwipResult(
					response.getTrack1(),
					response.getTrack2(),
					response.getTrack3(),
					response.getCardNo(),
					response.getExpireDate(),
					null,
					response.getServiceCode(),
					response.getEncryptedTrackData(),
					response.getKsn(),
					response.getEncryptedData()
			);
		}else {
			return new SwipResult(response.getResultType());
		}
	}

}
