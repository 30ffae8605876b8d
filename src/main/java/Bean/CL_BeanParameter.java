/*
 * Holds one parameter's name and value as listed by the parameters model; both are fixed at
 * construction.
 */
package Bean;

public class CL_BeanParameter {

	private String m_sName = null;
	private String m_sValue = null;

	public CL_BeanParameter(String _sName, String _sValue){
		m_sName = _sName;
		m_sValue = _sValue;
	}

	public String getName(){ return m_sName; }

	public String getValue(){ return m_sValue; }

}
