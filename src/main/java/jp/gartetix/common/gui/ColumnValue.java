/*
 * Holds one column header string and shows it through toString.
 */
package jp.gartetix.common.gui;

	class ColumnValue {
		String value;
		
		public ColumnValue(String value){
			this.value=value;
		}
		
		public String toString(){
			return value;
		}
	}
