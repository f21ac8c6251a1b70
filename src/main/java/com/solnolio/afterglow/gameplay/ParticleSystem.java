package com.solnolio.afterglow.gameplay;

import java.util.Random;

public final class ParticleSystem
{
	private Spark[] particles = new Spark[24];
	private float elapsed;
	boolean active;
	private int vertexOffset;

	public ParticleSystem()
	{
		for(int i = 0; i < particles.length; i++)
		{
			particles[i] = new Spark();
		}
	}

	final void draw()
	{
		for(Spark spark : particles)
		{
			if(spark.alive)
				spark.draw(vertexOffset);
		}
	}

	/**
	 * active is recomputed on every call. It drops to false only after a call finds no live spark.
	 */
	final void advance(float timeStep)
	{
		active = false;
		elapsed += timeStep;

		// Update each spark
		for(Spark spark : particles)
		{
			if(spark.alive)
			{
				spark.update(timeStep, elapsed);
				active = true;
			}
		}
	}

	/**
	 * Refused while sparks are still alive: returns false and leaves them untouched.
	 */
	final boolean spawn(float x, float y, int ballColor, Random r)
	{
		// Do nothing if the system is already active
		boolean success = !active;

		// Reset spark loop if not active
		if(success)
		{
			// Set base vertex offset for the ball color
			this.vertexOffset = ballColor * 4 + 112;

			// Respawn all sparks
			for(Spark spark : particles)
			{
				spark.spawn(x, y, r);
			}
			
			active = success;
			elapsed = 0.0f;
		}

		return success;
	}
}
