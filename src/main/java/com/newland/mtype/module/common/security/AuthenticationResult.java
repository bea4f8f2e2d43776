/*
 * Holds the outcome of a security authentication call: a ResultCode, the returned data and an
 * optional check value, all fixed at construction and read through getters.
 */
package com.newland.mtype.module.common.security;

public class AuthenticationResult {
	private ResultCode resultCode;
	private byte[] resultData;
	private byte[] checkValue;

	/**
	 * This two-argument form leaves checkValue null, so getCheckValue returns null for results
	 * built this way.
	 */
	public AuthenticationResult(ResultCode resultCode,
			byte[] resultData) {
		this.resultCode = resultCode;
		this.resultData = resultData;
	}

	public AuthenticationResult(ResultCode resultCode,
			byte[] resultData, byte[] checkValue) {
		this.resultCode = resultCode;
		this.resultData = resultData;
		this.checkValue = checkValue;
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	public byte[] getResultData() {
		return resultData;
	}

	public byte[] getCheckValue() {
		return checkValue;
	}

	public enum ResultCode {
		SUCCESS("成功"), FAILED("错误"), KCV_ERROR("秘钥校验值错误"), KEY_INDEX_ERROR(
				"秘钥索引无效"), MAINKEY_LENGTH_ERROR("主秘钥数据长度错误"), PUBKEY_INDEX_ERROR("公钥索引无效");
		private String description;

		private ResultCode(String description) {
			this.description = description;
		}

		/**
		 * Returns the Chinese description instead of the constant name, so printing or
		 * concatenating a code shows that text; name() still gives the constant.
		 */
		@Override
		public String toString() {
			return this.description;
		}
	}

}
