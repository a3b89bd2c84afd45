package velreza.rules;

import java.util.ArrayList;

/**Move rules for velreza on an 8 x 8 board.
 */
public class MoveGenerator extends MoveSearcher {
	public static int[] ordinalMap;//switch code of each Direction, filled lazily by getOrdinalMap

	public MoveGenerator() {
		super(8);
		longestCaptureOnly=false;
	    }	
	/**Find capture chains for a man. Depth first search for captures; queens are searched by findQueenCaptures.
	 * White to move captures black pieces, black to move captures white pieces.
	 */
	public ArrayList<Move> findCaptureChains(Piece m, BoardScore b, Move success) {
		if(m.type==Piece.PieceType.QUEEN) return findQueenCaptures(m,b,success, null);
		//find moves for a single man
		Direction [] directions= {Direction.LEFT_FORWARD,Direction.RIGHT_FORWARD};
		Direction [] directions1= {Direction.LEFT_BACK,Direction.RIGHT_BACK};
		// Black men move toward decreasing y.
		if(b.whiteToMove ==false) directions=directions1; //move in opposite direction
		if(m.type==Piece.PieceType.QUEEN) directions=Direction.values();
		ArrayList<Move> forks = new ArrayList<Move>();
		boolean captured=false;
		for(Direction dn : directions)//directions
		{byte nx=0,ny=0;//adjacent square coordinates
		byte sx=0,sy=0;//landing square coordinates
		switch(dn)//switch direction
		{
		
		case RIGHT_FORWARD: nx=(byte) (m.x+1);ny=(byte) (m.y+1); sx=(byte) (m.x+2);sy=(byte) (m.y+2); //captured piece lies between start and landing point
		break;
		case LEFT_FORWARD : nx=(byte) (m.x-1);ny=(byte) (m.y+1); sx=(byte) (m.x-2);sy=(byte) (m.y+2);
		break;
		case RIGHT_BACK: nx=(byte) (m.x+1);ny=(byte) (m.y-1); sx=(byte) (m.x+2);sy=(byte) (m.y-2);
		break;
		case LEFT_BACK: nx=(byte) (m.x-1);ny=(byte) (m.y-1); sx=(byte) (m.x-2);sy=(byte) (m.y-2);
		break;
		default: //do nothing
		break;
		}
		BoardScore.Color2 jumpColor=b.colorAt(nx,ny);
	    // Only a piece of the colour not to move can be captured.
	    boolean canCapture = (b.whiteToMove && jumpColor == BoardScore.Color2.BLACK) || (b.whiteToMove == false && jumpColor == BoardScore.Color2.WHITE);
	      if(canCapture && canMoveTo(sx,sy, b))
	      {BoardScore resp=new BoardScore(b);Move save=new Move(success);
			// Only the first step of a chain records the starting square and updates the piece
			// there.
			if(save.size()==0)
				{save.add(m.x,m.y);  //first step of a chain records the starting square
				 resp.updatePiece(m.x,m.y, b.whiteToMove, true, true);
				}
			save.add(sx,sy);
			Piece respondent=new Piece(sx,sy,m.type);
			// Applied to the copy, so sibling branches still search from the unchanged board b.
			resp.applyStep(m.x, m.y, respondent.x, respondent.y, !b.whiteToMove,true,true);
				{forks.addAll(findCaptureChains( respondent, resp, save));//call self, recursively
				captured=true;
				}
		}
		}//end iterate over move choices
		// At top level success is null, so a man with no capture yields an empty list and the
		// method returns null.
		if(captured==false && success!=null)//no further capture, the chain so far is complete
		{success.capture=true;
		forks.add(success);
		}
		if(forks.size()==0) return null;
		else return forks;
	}
	/**Find capture chains for the QUEEN. Depth first search for captures along the four diagonals.
	 * The queen passes over empty squares, jumps one opposing piece that is not yet marked and may land
	 * on any empty square beyond it; the chain continues from the first of these landing squares.
	 * @param nod Search starts with this man
	 * @param b  BoardScore of this move
	 * @param success Empty or else the definition of the capture chain so far,
	 * while in search passed between method calls
	 * @param pastDirection direction of the previous step, null at top level
	 */
	public ArrayList<Move> findQueenCaptures(Piece nod, BoardScore b, Move success, Direction pastDirection) { 
		if(nod.type!=Piece.PieceType.QUEEN) return null;
		if(nod.type==Piece.PieceType.QUEEN)
		{ 
		ArrayList<Move> fallThrough=new ArrayList<Move>();
		boolean foundCapture=false;
		Direction [] dirs= Direction.values();
		for(Direction dg:dirs)
		{byte x=nod.x,y=nod.y;//each search starts at queen's starting point
		ArrayList <Square>axisOnScan= new ArrayList<Square>();//landing squares beyond the captured piece in one direction
		byte ax=0;//axis step
		byte ay=0;
		switch(getOrdinalMap()[dg.ordinal()])
		{
			case 1://leftForward
				ax=-1;ay=+1;break;
			case 2://rightForward
				ax=+1;ay=+1;break;
			case 3://leftBack
				ax=-1;ay=-1;break;
			case 4://rightBack
				ax=+1;ay=-1;break;
		}
		// Slides over free squares. x,y end on the first square that is not free, which is the
		// candidate target.
		do{x+=ax;y+=ay;}
		while(canMoveTo(x,y,b));//keep moving along axis until a square is not free
		//target must be an opposing piece that is not marked
		BoardScore.Color2 c2=b.colorAt(x, y);
		boolean im=b.whiteToMove;
		// Only an unmarked opposing piece can be jumped. Pieces captured earlier in the chain are
		// marked, so they cannot be taken twice.
		if (c2 ==null || (c2==BoardScore.Color2.WHITE && im) ||
				(c2==BoardScore.Color2.BLACK && !im) || b.pieceAt(x, y).used)
		{
			axisOnScan=null;//no capture on this line
		}
		else//was a capture
		{//now move beyond target piece to collect the vacant landing squares
			// Collects the run of free squares directly beyond the target and stops at the first
			// square that is not free.
			do{x+=ax;y+=ay;
			if(canMoveTo(x,y,b))//capture landing square is available
			{
				axisOnScan.add(new Square(x,y));
			}
			}while(canMoveTo(x,y,b));	
			if(axisOnScan.size()<=0) axisOnScan=null;//nothing on this axis
			}
		if(axisOnScan!=null)//there are capture possibilities along this one axis
		{
			ArrayList<Move>chainsPerDirPerAxis=new ArrayList<Move>();//all possible moves
			//take first one in axis, move to it
			Square axis1=axisOnScan.get(0);
			//now take complete step move, and generate next step as a recursive function
			BoardScore resp=new BoardScore(b);Move save=new Move(success);
			if(save.size()==0)
			{save.add(nod.x,nod.y);//first step of a chain records the starting square
			resp.updatePiece(nod.x,nod.y, b.whiteToMove, true, true);
			}
			save.add(axis1.x,axis1.y);//add first move to possible chain
			Piece respondent2=new Piece(axis1.x,axis1.y,nod.type);
			resp.applyStep(nod.x, nod.y, respondent2.x, respondent2.y, 
					!b.whiteToMove,true,true);
			//recursively get chains on this axis, then drop the chains that stop after this step if longer ones exist
			ArrayList<Move> nextMovesAlongThisAxis=findQueenCaptures(respondent2, resp, save, dg);
			// The recursive call always gets a non-empty save. It returns either deeper chains or
			// save marked complete, so the list is never null here.
			chainsPerDirPerAxis.addAll(nextMovesAlongThisAxis);
			// Square count of a chain that stops after this step. At top level that is start plus
			// landing, 2. If success already holds 3 squares, it is 4.
			int bestSoFar=2;//length of a chain ending with this step
			if(success!=null) bestSoFar=success.size()+1;
			int bestNextSet=bestSoFar;
			for(int j=0;j<chainsPerDirPerAxis.size();j++)//scan over moves found for this axis
			{if(chainsPerDirPerAxis.get(j).size() > bestSoFar)
				{bestNextSet=chainsPerDirPerAxis.get(j).size();//found a longer chain
				// Only whether some chain is longer matters, so the scan stops at the first one.
				break;
				}
			}
			// A longer chain exists through this landing square, so the chains that stop here are
			// dropped and only continuations are kept.
			if(bestNextSet>bestSoFar)//eliminate all chains that end with this step
				for(int i=0; i<chainsPerDirPerAxis.size();i++)
				{if(chainsPerDirPerAxis.get(i).size()== bestSoFar)
					{chainsPerDirPerAxis.remove(i);
						// The removal shifts later entries left, so the index steps back to
						// recheck the same slot. For lengths [3,4,3] with bestSoFar 3, the list
						// ends as [4].
						i--;}//need to reset index if deleted
				}
			for(int cc=0;cc<chainsPerDirPerAxis.size();cc++)
			{Move nextLevel=chainsPerDirPerAxis.get(cc);
			fallThrough.add(nextLevel);
			}
			foundCapture=true;
		}
		}
		
		if(foundCapture==false && success!=null)
		{success.capture=true;//dead end capture path, the chain so far is complete
			fallThrough.add(success);}
		
		if(fallThrough.size()==0) return null;
		else return fallThrough;
		}
		return null;//cannot be a queen
	}
	/**Find the next set of moves, captures or noncaptures.
	 * If capturesOnly is set only capture chains are searched. A queen moves any number of free squares
	 * along a diagonal, a man steps forward for its colour.
	 * @param man - is Piece starting point for move
	 * @param b - the board upon which the move is tested
	 * @param capturesOnly - search only for captures
	 */
	@Override
	public ArrayList<Move> generateMoves(Piece man, BoardScore b, boolean capturesOnly)
	{
	// Any throwable, including the BoardException for null input below, is rethrown unchanged
	// without being declared.
	try{
	if(man==null) throw new BoardException("VelrezaPL generateAllMovesForOneMan. Man is null");
	if(b==null) throw new BoardException("VelrezaPL generateAllMovesForOneMan. board is null");
	ArrayList<Move> m=null;//null list if no moves found
	//optionally search only for captures
	if(capturesOnly) return findCaptureChains(man, b,null);
	//switch search rules for Queens, very different algorithm
	if(man.type==Piece.PieceType.QUEEN)
	{if(man.type!=Piece.PieceType.QUEEN) throw new BoardException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is "+man.type);
	byte x=man.x;byte y=man.y;	
	ArrayList <Move>mov= new ArrayList<Move>();
	//get direction one at a time
	Direction [] dirs= Direction.values();
	for(Direction d:dirs)
	{byte ax=0;byte ay=0;
		switch(getOrdinalMap()[d.ordinal()])
		{
		case 1://leftForward
			ax=-1;ay=+1;break;
		case 2://rightForward
			ax=+1;ay=+1;break;
		case 3://leftBack
			ax=-1;ay=-1;break;
		case 4://rightBack
			ax=+1;ay=-1;break;
		}
		byte py=(byte) (y+ay);
		// px and py advance together along one diagonal. Each free square up to the first blocked
		// one becomes a separate two-square move.
		for(byte px=(byte) (x+ax);canMoveTo(px,py,b);px+=ax,py+=ay)//every free square along the axis
		{Move mQ=new Move();mQ.add(x,y);mQ.add(px,py);
		mov.add(mQ);
		}
	}//for all directions
	if(mov.size()>0) m=mov; else m=null;
	return m;//now m is a list of moves for this queen
	}
		ArrayList<Move> l = new ArrayList<Move>();
		Direction d1a=Direction.LEFT_FORWARD;
		Direction d2a=Direction.RIGHT_FORWARD;
		if(b.whiteToMove ==false)
			{d1a=Direction.LEFT_BACK; d2a=Direction.RIGHT_BACK;//move in opposite direction
			}
		//first direction
		Move m1=stepMove(man,b,d1a);
		if(m1!=null) l.add(m1);
		//2nd direction
		Move m2=stepMove(man,b,d2a);
		if(m2!=null)l.add(m2);
		if(l.size()>0) return l; else return null;
	}catch(Throwable thrown){throw sneakyThrow(thrown);}
	}
	/**
	 * Built on first call and cached in a static field without locking. Concurrent first callers
	 * may each build an array, but every copy has the same content. Codes: 1 left forward, 2 right
	 * forward, 3 left back, 4 right back. Any entry whose assignment below does not run stays 0,
	 * so the switches that read it leave the step at 0,0.
	 */
	public static int[] getOrdinalMap()
	{int[] oo = ordinalMap;
	if(oo==null)
	{int[] na=new int[Direction.values().length];
			try{na[Direction.LEFT_BACK.ordinal()]=3;}catch(NoSuchFieldError noLbMap){};
			try{na[Direction.LEFT_FORWARD.ordinal()]=1;}catch(NoSuchFieldError noLfMap){}; 
			try{na[Direction.RIGHT_BACK.ordinal()]=4;}catch(NoSuchFieldError noLbMap){};
			try{na[Direction.RIGHT_FORWARD.ordinal()]=2;}catch(NoSuchFieldError noLfMap){};
			ordinalMap=na;
	}
	return ordinalMap;
	}
	@Override
	public boolean canJump(Piece mm, boolean colorMoving, Boolean[][] bkgrd, Boolean[][] jumps)
	{Direction [] dirs= {Direction.LEFT_FORWARD,Direction.RIGHT_FORWARD};
		Direction [] dirs2= {Direction.LEFT_BACK,Direction.RIGHT_BACK};
	if(mm.type==Piece.PieceType.QUEEN) dirs=Direction.values();
	else if(colorMoving ==false) dirs=dirs2; //move in opposite direction
	boolean jump=false;
	for(Direction d : dirs)// at most 4 move directions
	{
		byte x=mm.x,y=mm.y,ax=0,ay=0;//x, y and the step along each axis
		if(mm.type==Piece.PieceType.QUEEN)
		{switch(getOrdinalMap()[d.ordinal()])
		{
		case 1://leftForward
			ax=-1;ay=+1;break;
		case 2://rightForward
			ax=+1;ay=+1;break;
		case 3://leftBack
			ax=-1;ay=-1;break;
		case 4://rightBack
			ax=+1;ay=-1;break;
		case 0:
			ax=0;ay=0;break;
		}
			y=mm.y;
			do{y+=ay;
			x+=ax;
			}while(isEmptySquare(x,y,bkgrd));//pass over empty squares
		
			// Rejects a scan that ran off the board before reaching a piece.
			if (x<0 || y <0) jump=false;
			else{if (x>=boardSize || y>=boardSize || 
			x<0 || y< 0 || x>=boardSize || y >=boardSize) jump=false;
			else 
			{
			Boolean target=bkgrd[x][y];
			//occupied by opposing color piece, cases white to move or black to move
			if(target!=null && (colorMoving ==false || target==false) && (colorMoving || target==true))
					jump=isEmptySquare(x+ax,y+ay,bkgrd);//empty square just beyond the opposing piece
			else jump=false;
			}
			}
		}else{
		byte nx=0,ny=0,sx=0,sy=0;//adjacent square and landing square
		switch(getOrdinalMap()[d.ordinal()])
		{
		case 1://leftForward
			nx=(byte) (mm.x-1);ny=(byte) (mm.y+1);sx=(byte) (mm.x-2);sy=(byte) (mm.y+2);break;
		case 2://rightForward
			nx=(byte) (mm.x+1);ny=(byte) (mm.y+1);sx=(byte) (mm.x+2);sy=(byte) (mm.y+2);break;
		case 3://leftBack
			nx=(byte) (mm.x-1);ny=(byte) (mm.y-1);sx=(byte) (mm.x-2);sy=(byte) (mm.y-2);break;
		case 4://rightBack
			nx=(byte) (mm.x+1);ny=(byte) (mm.y-1);sx=(byte) (mm.x+2);sy=(byte) (mm.y-2);break;
		}
		// Start, adjacent and landing squares must lie on both the board and the bkgrd array.
		if (nx<0 || ny<0 || sx<0 || sy<0) jump=false;
		else if (nx>=boardSize || ny>=boardSize || sx>=boardSize || sy>=boardSize
				|| nx>=bkgrd.length || ny>=bkgrd.length || sx>=bkgrd.length || sy>=bkgrd.length) jump=false;
		else
		{Boolean target=bkgrd[nx][ny];
		//an opposing piece with an empty landing square beyond it
		jump = target!=null && target!=colorMoving && bkgrd[sx][sy]==null;
		}
		}//end else if non-queen
		// Returns on the first direction that allows a capture.
		if (jump==true)
		{return true;
		}
	}//end iterate over choices
	return false;//at this point have checked all move choices
	}
	
		@Override
		public BoardScore getBoard() {		
			ArrayList <Piece> setPositionswhite = new ArrayList<Piece>();
			ArrayList <Piece> setPositionsblack = new ArrayList<Piece>();
			byte rowOnPlay=0;byte next2Col;
			// Runs once for row 0. White men go on x = 0, 2, 4, 6.
			for(rowOnPlay=0;rowOnPlay<2;rowOnPlay+=2)
		        for(next2Col=0;next2Col<8;next2Col+=2)
		        {Piece m= new Piece(next2Col,rowOnPlay, Piece.PieceType.MAN);
		        setPositionswhite.add(m);
		        } 
			// Here the loop variable is the column. It places white men on row 1 at x = 1, 3, 5,
			// 7, giving 8 white men in total.
			for(rowOnPlay=1;rowOnPlay<8;rowOnPlay+=2)
		        {Piece m= new Piece(rowOnPlay,(byte) 1, Piece.PieceType.MAN);
		        setPositionswhite.add(m);
		        } 
			for(rowOnPlay=7;rowOnPlay<8;rowOnPlay+=2)
		        for(next2Col=1;next2Col<8;next2Col+=2)
		        {Piece m= new Piece(next2Col,rowOnPlay, Piece.PieceType.MAN);
		        setPositionsblack.add(m);
		        } 
			// Black men go on row 6 at x = 0, 2, 4, 6, after row 7 at x = 1, 3, 5, 7.
			for(rowOnPlay=0;rowOnPlay<8;rowOnPlay+=2)
		        {Piece m= new Piece(rowOnPlay,(byte) 6, Piece.PieceType.MAN);
		        setPositionsblack.add(m);
		        } 
			try{BoardScore b = new BoardScore(this,shuffle(setPositionswhite),shuffle(setPositionsblack));
			return b;
			}
			catch(BoardException bexcep){
				// A rejected position is only printed, and the method returns null.
				System.out.println("VelrezaPL "+bexcep.getMessage());
				
			}
			return null;
		}

	/**Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the checked exception needs no
		// throws clause. This method never returns normally.
		throw (T) thrown;
	}
}
