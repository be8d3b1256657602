import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.List;
import java.util.Random;

/**
 * A steered agent whose heading forces pull it toward its own best spot and a shared best spot.
 * Separation, alignment and cohesion only look at fish whose included flag was set by view.
 */
public class Fish {

	
    static final Random r = new Random();
    static final  Vec migrate = new Vec(0,0);

    public final static int size=4;
    public final static int big_size=12;


    //parameters to adjust 


    double SEPARATION_WEIGHT=0,ALIGNMENT_WEIGHT=0.0,COHESION_WEIGHT=0,HEADING_TO_TARGET_WEIGHT=0,HEADING_TO_MY_BEST_WEIGHT=1,HEADING_TO_GLOBAL_BEST_WEIGHT=1;


    //internal parameters
    int maxWidth,maxHeight;
    final double maxForce,maxSpeed;

    int isBigOne;
    private Vec location;
    private Vec current_best_location;
    private double current_best_value;
    boolean very_close_to_target=false,target_reached=false;
    Vec velocity, acceleration;
    private boolean included=true;

    Vec target;

    Color myColor;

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
   
    public Fish(double x, double y, Vec dest, int width, int height,int isBigOne,Color color) {
		acceleration = new Vec();
		double xx=x/50-8,yy=y/50-8;
		// Maps pixels to xx = x/50-8, so x = y = 400 gives xx = yy = 0 and a value of 0 - 1*1 + 1
		// = 0. Lower is better, because setMyCurrentBestValue keeps the minimum.
		this.current_best_value=(xx*xx+yy*yy)/4000-Math.cos(xx)*Math.cos(xx/Math.sqrt(2))+1;
		// Each component is an integer from -3 to 3, so the starting velocity can be (0,0).
		velocity = new Vec(r.nextInt(7)-3, r.nextInt(7)-3);
		setLocation(new Vec(x,y));
		current_best_location=new Vec(this.getLocation());
		maxSpeed=2.5;
		maxForce=0.05;
		this.target=dest;
		maxWidth = width;
		maxHeight = height;
		this.isBigOne = isBigOne;//1 marks a parent fish, which is drawn with the big shape
		myColor = color;
    }

	public void setMyCurrentBestValue(double value) {
		// Only a strictly lower value moves the best spot; a tie keeps the earlier one.
		if(value<this.current_best_value) {
			current_best_location=new Vec(this.getLocation());
			this.current_best_value=value;
		}		
	}

    int isMyParent() {
    	return isBigOne;    	
    }

    
    void setTarget(Vec dest) {
		this.target=dest;	
	}

    void update(Vec dest) {
		velocity.add(acceleration);
		double old_dist=Vec.sub(dest,location).mag();
		// Limiting after adding the acceleration keeps speed at or below maxSpeed whatever forces
		// were applied.
		velocity.limit(maxSpeed);
		location.add(velocity);
		double dist = Vec.sub(dest,location).mag();

		if(dist>old_dist&&!this.target_reached){ 
		}
		// Clears the forces, so each frame starts from zero and forces never carry over to the
		// next frame.
		acceleration.mult(0);
    }
    
    void applyForce(Vec force) {
    	// Scales the caller's vector in place. With w = 1 the length is unchanged.
    	force.mult(w);
    	acceleration.add(force);
    }

    Vec seek(Vec target) {
    	Vec desired = Vec.sub(target,getLocation());//  A vector pointing from the location to the target
    	// Normalize desired and scale to maximum speed
    	desired.normalize();
    	// Desired is always full speed toward the target, so steering depends on direction, not
    	// distance.
    	desired.mult(maxSpeed);
    	// Steering = Desired minus Velocity
    	desired.sub(velocity);
    	desired.limit(maxForce);  // Limit to maximum steering force
    	return desired;
    }

    // We accumulate a new acceleration each time from the weighted steering forces
    void flock(Graphics2D g, List<Fish> f,Vec p) {	
    	Vec sep = separation(f);   // Separation
		Vec ali = alignment(f);   // Alignment
		Vec coh = cohesion(f);   // Cohesion
		Vec gbest = heading_to_the_global_best(p);
		Vec mybest = heading_to_my_current_best();
		
		// Weight these forces
		sep.mult(SEPARATION_WEIGHT);
		ali.mult(ALIGNMENT_WEIGHT);
		coh.mult(COHESION_WEIGHT);
		gbest.mult(HEADING_TO_GLOBAL_BEST_WEIGHT);
		mybest.mult(HEADING_TO_MY_BEST_WEIGHT);
		
		// Add the force vectors to acceleration
    	applyForce(sep);
    	applyForce(ali);
    	applyForce(coh);
    	applyForce(gbest);
    	applyForce(mybest);
    }

    // Marks the non-parent fish within view distance and angle as included and counts them
    int view(Graphics2D g, List<Fish> f) {
		double neighborhoodDistance = 100;
		
		double spotsize = Math.PI ;//spanning angle
		
		int neighbours=0;
		for (Fish other : f) {
			// Every flag is cleared first, including this fish and parents, so anything skipped
			// below stays excluded.
			other.included=false;
			if(other==this) continue;
			if(other.isMyParent()==1) continue;
		    double d = Vec.dist(getLocation(), other.getLocation());
		    // A fish at exactly the same spot (d == 0) is not counted.
		    if ((d > 0 ) && (d <= neighborhoodDistance)) { 
		    	double diff = Vec.angleBetween(Vec.sub(other.getLocation(),this.getLocation()),this.velocity);
		    	if (diff<spotsize) {
		    	   neighbours++;
		    	   other.included=true;
		    	}
		    }  
		}
		return neighbours;
    }
    
    
    // Separation
    // Method checks for nearby boids and steers away
    Vec separation(List<Fish> f) {
		double desiredseparation = 35.0f;
		Vec steer = new Vec(0,0);
		int count = 0;
		// For every boid in the system, check if it's too close
		for (Fish other : f) {//neighbours
		// Calculate distance from current boid to boid we're looking at
		    if(!other.included) continue;
		    double d = Vec.dist(getLocation(), other.getLocation());
		    if ((d > 0) && (d < desiredseparation)) {
				Vec diff = Vec.sub(getLocation(),other.getLocation());
				diff.normalize();
				// After normalizing, dividing by d makes closer fish push harder: d = 5 gives 0.2,
				// d = 30 gives about 0.033.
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
	    return new Vec(0,0);
    }

    // Alignment
    // For every nearby boid in the system, calculate the average velocity
    Vec alignment(List<Fish> f) {
		double neighbordist = 75;
		Vec sum = new Vec(0,0);
		int count = 0;
		for (Fish other : f) {
			if(!other.included) continue;
		    double d = Vec.dist(getLocation(), other.getLocation());
		    if ((d > 0) && (d < neighbordist)) {
		    	sum.add(other.velocity);
		    	count++;
		    }
		}
		if (count > 0) {
		    sum.div(count);
		    sum.normalize();
		    sum.mult(maxSpeed);
		    Vec steer = Vec.sub(sum,velocity);
		    steer.limit(maxForce);
		    return steer;
		} else {
		    return new Vec(0, 0);
		}
    }

    // Cohesion
    // For the average location (i.e. center) of all nearby boids, calculate steering vector towards that location
    Vec cohesion(List<Fish> f) {
		double neighbordist = 50;
		Vec sum = new Vec(0,0);   // Start with empty vector to accumulate all locations
		int count = 0;
		for (Fish other : f) {
			if(!other.included) continue;
		    double d = Vec.dist(getLocation(), other.getLocation());
		    if ((d > 0) && (d < neighbordist)) {
		    	sum.add(other.getLocation()); // Add location
		    	count++;
		    }
		}
		if (count > 0) {
		    sum.div(count);
		    return seek(sum);  // Steer towards the location
		} else {
		    // With no neighbours in range this is still the zero vector it started as.
		    return sum;  
		}
    }

    Vec heading_to_target(List<Fish> f) {
    	Vec vec= Vec.sub(target,getLocation());
    	// A target with neither coordinate positive, such as (0,0), gives no pull.
    	if(!(target.getX()>0||target.getY()>0)) return new Vec();
    	vec.div(100);
    	// The result is a unit vector, so its weight alone sets the force, and maxForce does not
    	// cap it.
    	vec.normalize();
		return vec;
    	
    }

    Vec heading_to_the_global_best(Vec destination) {
    	Vec vec = Vec.sub(destination, getLocation());
    	// Within 2 pixels the flag is set; this class never sets it back to false.
    	if(vec.mag()<2) { this.very_close_to_target=true;
    	}
    	vec.div(100);
    	vec.normalize();
		return vec;
    }
    
    Vec heading_to_my_current_best() {
    	
    	Vec vec=Vec.sub(current_best_location,getLocation());
    	vec.div(100);
    	vec.normalize();
		return vec;
    }
    
    
    void setNewTarget(Vec new_dest) {
    	this.target=new_dest;
    	
    	
    }

    // Reflects the fish at the borders, then draws it turned along its velocity
    void draw(Graphics2D g, Color color) {
    	// Returns before the border check, so a fish that has reached its target is neither
    	// bounced nor drawn.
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

		// Restores the transform so the next fish's translate and rotate do not stack on this one.
		g.setTransform(old);
    }

    public void run(Graphics2D g, Color col, List<Fish> f,int width,int height,Vec dest) {
		flock(g,f,dest);
		// The order matters: forces are gathered, then applied and cleared in update, then the
		// border is handled in draw.
		update(dest);
		draw(g,col);
    }

    public Vec getLocation() {
		return location;
    }

	public void setLocation(Vec location) {
		this.location = location;
	}

	public void targetReached() {
		// Latches only once heading_to_the_global_best has found the fish within 2 pixels.
		if(this.very_close_to_target)
		this.target_reached=true;		
	}

	public boolean isCloseToTarget() {
		return this.very_close_to_target;
	}

	public boolean isTargetReached() {
	return this.target_reached;		
	}

    
}
