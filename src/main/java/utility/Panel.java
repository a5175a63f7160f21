package utility;

public class Panel extends Button2D{
	private int m_nMyNo;
	private int m_nArrow;
	
	public Panel(int no){
		m_nMyNo = no;
	}
	public int getMyNo(){
		return m_nMyNo;
	}
	public int getArrow(){
		return m_nArrow;
	}
	public void InitPanel(){
		this.setUVRect(96, 96, 96, 96);
		m_nArrow = 0;
	}
	/**
	 * Alternates m_nArrow between 0 and 1 with UV cell (0,96) or (96,96). InitPanel resets it to 0.
	 */
	public void ReversePanel(){
		//
		//	プレイパネルをめくる
		//
		if (m_nArrow == 0) {
			this.setUVRect(0, 96, 96, 96);
			m_nArrow = 1;
		}
		else{
			this.setUVRect(96, 96, 96, 96);
			m_nArrow = 0;
		}
	}
}
