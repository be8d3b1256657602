import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.List;
import java.util.Random;

/**
 * Same agent as Fish, but its weights, speeds and view range come from GlobalConstants. Only the
 * target heading and the three flocking forces drive it.
 */
public class Fish2 {

	
    static final Random r = new Random();
    static final  Vec2 migrate = new Vec2(GlobalConstants.tuple_dimension,false);

    public final static int size=4;
    public final static int big_size=12;


    //parameters to adjust 


    double SEPARATION_WEIGHT=GlobalConstants.weight_separation;
    double ALIGNMENT_WEIGHT=GlobalConstants.weight_alignment;
    double COHESION_WEIGHT=GlobalConstants.weight_cohesion;
    double HEADING_TO_TARGET_WEIGHT=GlobalConstants.weight_heading_target;
    double HEADING_TO_MY_BEST_WEIGHT=GlobalConstants.weight_my_best;
    double HEADING_TO_GLOBAL_BEST_WEIGHT=GlobalConstants.weight_global_best;


    //internal parameters
    int maxWidth,maxHeight;
    final double maxForce,maxSpeed;

    int isBigOne;
    private Vec2 location;
    private Vec2 current_best_location;
    private double current_best_value;
    boolean very_close_to_target=false,target_reached=false;
    Vec2 velocity, acceleration;
    private boolean included=true;

    Vec2 target;

    Color myColor;
    
    int id;

    static final Path2D shape = new Path2D.Double();

    static final Path2D big_shape= new Path2D.Double();
    static{
	shape.moveTo(    0, -8);
	shape.lineTo(-4,  8);
	shape.lineTo( 4,  8);
	shape.closePath();

	big_shape.moveTo(    0, -24);
	big_shape.lineTo(-12,  24);
	big_shape.lineTo( 12,  24);
	big_shape.closePath();
    }
    double w=1;//mass of the fish; applied forces are scaled by it
   
    public Fish2(double x, double y, Vec2 target, int width, int height,int isBigOne,Color color,int indx) {
		acceleration = new Vec2(GlobalConstants.tuple_dimension,false);
		id=indx;
    		double xx=x/50-8,yy=y/50-8;
		// Same best-value formula as in Fish: a fish at (400,400) starts at 0.
		this.current_best_value=(xx*xx+yy*yy)/4000-Math.cos(xx)*Math.cos(xx/Math.sqrt(2))+1;
		double[] vel = {r.nextInt(7)-3, r.nextInt(7)-3};
		velocity = new Vec2(vel);
		double[] loc = {x,y};
		setLocation(new Vec2(loc));
		current_best_location=this.getLocation();
		maxSpeed=GlobalConstants.maxSpeed;
		maxForce=GlobalConstants.maxForce;
		this.target=target;
		maxWidth = width;
		maxHeight = height;
		this.isBigOne = isBigOne;//1 marks a parent fish, which is drawn with the big shape
		myColor = color;
    }
    
    /**
     * Places the fish at random, with x in [0,width) and y in [0,height). Width and height must be
     * positive or nextInt throws IllegalArgumentException.
     */
    public Fish2(Vec2 target, int width, int height,int isBigOne,Color color,int indx) {
    		acceleration = new Vec2(GlobalConstants.tuple_dimension,false);
    		id=indx;
		double x=r.nextInt(width),y=r.nextInt(height);
		double xx=x/50-8,yy=y/50-8;
		this.current_best_value=(xx*xx+yy*yy)/4000-Math.cos(xx)*Math.cos(xx/Math.sqrt(2))+1;
		double[] vel = {r.nextInt(7)-3, r.nextInt(7)-3};
		velocity = new Vec2(vel);
		// A (0,0) start happens with chance 1 in 49. Adding a value in [0,1) to each component
		// gives the fish a heading to draw and look along.
		if(velocity.mag()<0.01) {
			System.out.println(velocity.display()+" too slow, make it faster");
			velocity.setX(velocity.getX()+r.nextDouble());
			velocity.setY(velocity.getY()+r.nextDouble());
		}		
		double[] loc = {x,y};
		setLocation(new Vec2(loc));
		current_best_location=this.getLocation();
		maxSpeed=GlobalConstants.maxSpeed;
		maxForce=GlobalConstants.maxForce;
		this.target=target;
		maxWidth = width;
		maxHeight = height;
		this.isBigOne = isBigOne;//1 marks a parent fish, which is drawn with the big shape
		myColor = color;
    }
    
   public int getFishId(){
       return id;
   }

	public void setMyCurrentBestValue(double value) {
		if(value<this.current_best_value) {
			current_best_location=this.getLocation();
			this.current_best_value=value;
		}		
	}

    int isMyParent() {
    	return isBigOne;    	
    }

    
    void setTarget(Vec2 dest) {
		this.target=dest;	
	}

    void update(Vec2 dest) {
		velocity.add(acceleration);
		// Speed is capped after the acceleration is added, so it stays at or below maxSpeed.
		velocity.limit(maxSpeed);
		
		location.add(velocity);
		acceleration.mult(0);
    }
    
    void applyForce(Vec2 force) {
    	force.mult(w);
    	acceleration.add(force);
    }

    Vec2 seek(Vec2 target) {
    	// Desired is not normalized, so its length grows with distance. The limit to maxForce caps
    	// the final steering.
    	Vec2 desired = Vec2.sub(target,getLocation());//  A vector pointing from the location to the target
    	// Scale by maximum speed
    	desired.mult(maxSpeed);
    	// Steering = Desired minus Velocity
    	desired.sub(velocity);
    	desired.limit(maxForce);  // Limit to maximum steering force
    	return desired;
    }

    // We accumulate a new acceleration each time from the weighted steering forces
    void flock(Graphics2D g, List<Fish2> f,Vec2 p) {	
    	// The included flags live on the other fish and are overwritten by whichever fish ran view
    	// last. This call must come before alignment and cohesion read them.
    	view(g,f);
    	Vec2 sep = separation(f);   // Separation
		Vec2 ali = alignment(f);   // Alignment
		Vec2 coh = cohesion(f);   // Cohesion
		Vec2 tgt = heading_to_target(f);
		
		// Weight these forces
		sep.mult(SEPARATION_WEIGHT);
		ali.mult(ALIGNMENT_WEIGHT);
		coh.mult(COHESION_WEIGHT);
		tgt.mult(HEADING_TO_TARGET_WEIGHT);
		
		// Add the force vectors to acceleration
    	applyForce(sep);
    	applyForce(ali);
    	applyForce(coh);
    	applyForce(tgt);
    }

    // Marks the fish within view distance and angle as included and counts them
    int view(Graphics2D g, List<Fish2> f) {
		double neighborhoodDistance = GlobalConstants.neighborhood_distance;		
		// Converts half the viewing angle from degrees to radians: an angle of 270 gives 135
		// degrees, about 2.356.
		double spotsize = Math.PI * (GlobalConstants.neighborhood_angle/2/180.0) ;//half of the viewing angle, in radians
		
		int neighbours=0;
		for (Fish2 other : f) {
			other.included=false;
			// Unlike Fish, parent fish are not skipped here.
			if(other==this) continue;
		    double d = Vec2.dist(getLocation(), other.getLocation());
		    if ((d > 0 ) && (d <= neighborhoodDistance)) { 
		    	double diff = Vec2.angleBetween(Vec2.sub(other.getLocation(),this.getLocation()),this.velocity);
		    	
		    	if (diff < spotsize) {
		    	   neighbours++;
		    	   other.included=true;
		    	}
		    }  
		}
		return neighbours;
    }
    
    
    // Separation
    // Method checks for nearby boids and steers away
    Vec2 separation(List<Fish2> f) {
		// Only fish closer than half the neighborhood distance repel.
		double desiredseparation = GlobalConstants.neighborhood_distance*0.5;
		Vec2 steer = new Vec2(GlobalConstants.tuple_dimension,false);
		int count = 0;
		// For every other boid in the system, check if it's too close
		for (Fish2 other : f) {
		// Calculate distance from current boid to boid we're looking at
		    if(this.id==other.getFishId())
		        continue;
		    double d = Vec2.dist(getLocation(), other.getLocation());
		    if ((d > 0) && (d < desiredseparation)) {
				Vec2 diff = Vec2.sub(getLocation(),other.getLocation());
				diff.normalize();
				diff.div(d);        // Weight by distance
				steer.add(diff);
				count++;            // Keep track of how many
		    }
		}
		// Average -- divide by how many
		if (count > 0) {
		    steer.div(count);
		}
		
		// As long as the vector is greater than 0
		if (steer.mag() > 0) {
		    // Implement Reynolds: Steering = Desired - Velocity
			steer.normalize();
			steer.mult(maxSpeed);
			steer.sub(velocity);
			steer.limit(maxForce);

			return steer;
		}
		else
	    return new Vec2(GlobalConstants.tuple_dimension,false);
    }

    // Alignment
    // For every nearby boid in the system, calculate the average velocity
    Vec2 alignment(List<Fish2> f) {
    		double neighbordist = GlobalConstants.neighborhood_distance;
		Vec2 sum = new Vec2(GlobalConstants.tuple_dimension,false);
		int count = 0;
		for (Fish2 other : f) {
			if(!other.included) continue;
		    double d = Vec2.dist(getLocation(), other.getLocation());
		    if ((d > 0) && (d < neighbordist)) {
		    	sum.add(other.velocity);
		    	count++;
		    }
		}
		if (count > 0) {
		    // The average velocity is scaled by maxSpeed without normalizing. The limit to
		    // maxForce then bounds the steering.
		    sum.div(count);
		    sum.mult(maxSpeed);
		    Vec2 steer = Vec2.sub(sum,velocity);
		    steer.limit(maxForce);
		    return steer;
		} else {
		    return new Vec2(GlobalConstants.tuple_dimension,false);
		}
    }

    // Cohesion
    // For the average location (i.e. center) of all nearby boids, calculate steering vector towards that location
    Vec2 cohesion(List<Fish2> f) {
    		double neighbordist = GlobalConstants.neighborhood_distance;
		Vec2 sum = new Vec2(GlobalConstants.tuple_dimension,false);   // Start with empty vector to accumulate all locations
		int count = 0;
		for (Fish2 other : f) {
			if(!other.included) continue;
		    double d = Vec2.dist(getLocation(), other.getLocation());
		    if ((d > 0) && (d < neighbordist)) {
		    	sum.add(other.getLocation()); // Add location
		    	count++;
		    }
		}
		if (count > 0) {
		    sum.div(count);
		    return seek(sum);  // Steer towards the location
		} else {
			
		    return new Vec2(GlobalConstants.tuple_dimension,false);  
		}
    }

   Vec2 heading_to_target(List<Fish2> f) {
    	Vec2 vec= Vec2.sub(target,getLocation());
    	// A target with neither coordinate positive, such as (0,0), gives no pull.
    	if(!(target.getX()>0||target.getY()>0)) return new Vec2(GlobalConstants.tuple_dimension,false);
    	vec.div(100);
    	vec.normalize();
		return vec;
    	
    }

   Vec2 heading_to_the_global_best(Vec2 target) {
    	Vec2 vec = Vec2.sub(target, getLocation());
    	if(vec.mag()<2) { this.very_close_to_target=true;
    	}
    	vec.div(100);
    	vec.normalize();
		return vec;
    }

    Vec2 heading_to_my_current_best() {
    	
    	Vec2 vec=Vec2.sub(current_best_location,getLocation());
    	vec.div(100);
    	vec.normalize();
		return vec;
    }
    
    
    void setNewTarget(Vec2 new_dest) {
    	this.target=new_dest;
    	
    	
    }

    // Reflects the fish at the borders, then draws it turned along its velocity
    void draw(Graphics2D g, Color color) {
    	if(target_reached) return;
    	AffineTransform old = g.getTransform();
    	double y=getLocation().getY();
    	// Reflects at the border: y = -3 becomes 3, and y = maxHeight+5 becomes maxHeight-5. The
    	// matching velocity component flips sign.
    	if(y<0)  {y=-1*y;location.setY(y);velocity.setY(-1*velocity.getY());}
    	if(y>maxHeight) {location.setY(2*maxHeight-y);velocity.setY(-1*velocity.getY());} 
    	double x=getLocation().getX();
    	if(x<0) {x=-1*x;location.setX(x);velocity.setX(-1*velocity.getX());}
    	if(x>maxWidth) {location.setX(2*maxWidth-x);velocity.setX(-1*velocity.getX());}
    	
		g.translate(getLocation().getX(),getLocation().getY());
		// The shape's nose points to -y, while heading is measured from +x, so a quarter turn
		// lines them up.
		g.rotate(velocity.heading() + Math.PI/2);

		g.setColor(myColor);
		
		if(isBigOne==1)
		g.fill(big_shape);
		else 
		g.fill(shape);	
		
		g.setColor(Color.black);
		if(isBigOne==1)
		g.draw(big_shape);
		else 
		g.draw(shape);

		g.setTransform(old);
    }

    public void run(Graphics2D g, Color col, List<Fish2> f,int width,int height,Vec2 target) {
		flock(g,f,target);
		update(target);
		draw(g,col);
    }

    public Vec2 getLocation() {
		return location;
    }

	public void setLocation(Vec2 location) {
		this.location = location;
	}

	public void targetReached() {
		if(this.very_close_to_target)
		this.target_reached=true;		
	}

	public boolean isCloseToTarget() {
		return this.very_close_to_target;
	}

	public boolean isTargetReached() {
	return this.target_reached;		
	}

	
	/**
	 * Keys are case-sensitive; any key other than "LOCATION" or "VELOCITY" gives "Unknown". A null
	 * key throws NullPointerException at the switch.
	 */
	public String display(String key) {
		String msg = "";
		switch (key) {
		case "LOCATION":
			msg = "Fish " + this.id+", location: " + this.location.display();
			break;
		case "VELOCITY":
			msg = "Fish " + this.id+", velocity: " + this.velocity.display();
			break;
		default:
			msg = "Unknown";
			break;
		}
		return msg;
	}
}
