/*
 * Holds the PIN pad version record as six byte-array fields with plain getters and setters. The
 * setters store the caller's array reference and the getters return it as stored, so caller and
 * bean share the same arrays.
 */
package com.dralero.dev.externalpinpad;

/**
 * Beans of the external PIN pad.
 */
public class ExternalPINpadUtil {

	/**
	 * The fields of the pad's 50-byte version record, as ExternalPinPadManager.getVersion splits it.
	 */
	public static class ExternalPINPadVersion {
		/**
		 * All six fields start null until their setters run, and no length or content is checked
		 * here.
		 */
		private byte[] hardware;
		private byte[] sn;
		private byte[] id;
		private byte[] ax;
		private byte[] no;
		private byte[] firm;

		public byte[] getHardware() {
			return hardware;
		}

		public void setHardware(byte[] hardware) {
			this.hardware = hardware;
		}

		public byte[] getSn() {
			return sn;
		}

		public void setSn(byte[] sn) {
			this.sn = sn;
		}

		public byte[] getId() {
			return id;
		}

		public void setId(byte[] id) {
			this.id = id;
		}

		public byte[] getAx() {
			return ax;
		}

		public void setAx(byte[] ax) {
			this.ax = ax;
		}

		public byte[] getNo() {
			return no;
		}

		public void setNo(byte[] no) {
			this.no = no;
		}

		public byte[] getFirm() {
			return firm;
		}

		public void setFirm(byte[] firm) {
			this.firm = firm;
		}
	}
}
